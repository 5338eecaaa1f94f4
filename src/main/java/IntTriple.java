/**
 * Holds three ints; the constructor argument is ignored and all three fields start at 0.
 */
public final class IntTriple
{
    int valueA;
    int valueB;
    int valueC;

    public IntTriple(int value)
    {
    }
}
