/**
 * A dust mark left behind a rider: its animation frame and its position. The constructor
 * argument is ignored and all three fields start at 0.
 */
public final class IntTriple
{
    int frame;
    int x;
    int y;

    public IntTriple(int value)
    {
    }
}
