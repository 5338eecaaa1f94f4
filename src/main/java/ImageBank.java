/*
 * Loads every image resource the game draws into static fields, so any class can reach a picture
 * as ImageBank.someImage once an ImageBank has been built. All loading happens in the constructor,
 * inside one try block, and each image comes from a fixed path in the application's resources.
 * Until the constructor has run, every field is null, so drawing code that runs before it gets no
 * image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageBank
{
    /**
     * These static fields are shared by all code and are set only by the constructor; nothing in
     * this class clears them.
     */
    static Image heroImage;
    static Image roadBgImage;
    static Image motorImage;
    static Image tileMapImage;
    static Image roadBg1Image;
    static Image smokeImage;
    static Image walkerImage;
    static Image roadImage;
    static Image sign1Image;
    static Image sign2Image;
    static Image sign3Image;
    static Image sign4Image;
    static Image sign5Image;
    static Image house1Image;
    static Image house2Image;
    static Image house3Image;
    static Image house4Image;
    static Image house5Image;
    static Image house6Image;
    static Image house7Image;
    static Image sandImage;
    static Image cactusImage;
    static Image fenceImage;
    static Image roadBlockImage;
    static Image headsImage;
    static Image carRoadImage;
    static Image shadowImage;
    static Image roadBg2Image;
    static Image grassImage;
    static Image obstacleImage;
    static Image roadBg02Image;
    static Image countryFlagsImage;
    static Image roadBg3Image;
    static Image roadsideImage;
    static Image lampImage;
    static Image treeImage1;
    static Image treeImage2;
    static Image treeImage3;
    static Image chairImage;
    static Image roadLampImage;
    static Image trashImage;
    static Image cloudImage;
    static Image dog1Image;
    static Image dog2Image;
    static Image lockImage;
    static Image snowHouseImage1;
    static Image snowHouseImage2;
    static Image snowHouseImage3;
    static Image snowHouseImage4;
    static Image snowImage;
    static Image roadBg4Image;
    static Image roadBg04Image;
    static Image iceImage;
    static Image snowmanImage;
    static Image fountainImage;
    static Image pineImage;
    static Image snowTrashImage;
    static Image snowPoleImage;
    static Image treeImage;
    static Image snowFenceImage;
    static Image snowRoadImage;
    static Image snowChairImage;
    static Image obstacle4Image;
    static Image dustImage5;
    static Image roadBg5Image;
    static Image roadBg05Image;
    static Image palmImage1;
    static Image palmImage2;
    static Image beachImage;
    static Image dustImage4;
    static Image dustImage2;
    static Image shadowBallImage;
    static Image obstacle5Image;
    static Image iconImage;
    static Image soundOffImage;
    static Image soundOnImage;
    static Image logoImage;
    static Image arrowImage;
    static Image statusImage;
    static Image leftImage;
    static Image flagImage;
    static Image placesImage;
    static Image itemImage;

    public ImageBank()
    {
        // One try covers every load. If any call throws, the catch is reached at once, and every
        // field after that call keeps its previous value, which is null the first time.
        try
        {
            // A path beginning with a slash names a resource in the application's archive.
            // Image.createImage throws IOException when the resource is missing or cannot be
            // decoded as an image.
            heroImage = Image.createImage("/nhanvat1.png");
            // Building ImageBank a second time loads every image again and replaces the objects
            // held in these fields.
            roadBgImage = Image.createImage("/vong1/nen01.png");
            motorImage = Image.createImage("/motor.png");
            tileMapImage = Image.createImage("/tilemap.png");
            roadBg1Image = Image.createImage("/vong1/nen1.png");
            smokeImage = Image.createImage("/khoi.png");
            walkerImage = Image.createImage("/bagia.png");
            roadImage = Image.createImage("/quaduong.png");
            sign1Image = Image.createImage("/bienbao.png");
            sign2Image = Image.createImage("/bienbao2.png");
            sign3Image = Image.createImage("/bienbao3.png");
            sign4Image = Image.createImage("/bienbao4.png");
            sign5Image = Image.createImage("/bienbao5.png");
            house1Image = Image.createImage("/house1.png");
            house2Image = Image.createImage("/house2.png");
            house3Image = Image.createImage("/house3.png");
            house4Image = Image.createImage("/house4.png");
            house5Image = Image.createImage("/house5.png");
            house6Image = Image.createImage("/house6.png");
            house7Image = Image.createImage("/house7.png");
            // Images from the numbered folders are mixed with images from the root folder, so the
            // position of a line here says nothing about which folder it reads.
            sandImage = Image.createImage("/vong1/cat.png");
            cactusImage = Image.createImage("/vong2/xuongrong.png");
            fenceImage = Image.createImage("/hangrao.png");
            roadBlockImage = Image.createImage("/raochan.png");
            headsImage = Image.createImage("/dau2.png");
            carRoadImage = Image.createImage("/xediduong.png");
            shadowImage = Image.createImage("/bongmo.png");
            // The vong2 images are loaded in several places in this sequence, not as one block.
            roadBg2Image = Image.createImage("/vong2/nen2.png");
            grassImage = Image.createImage("/vong1/lumcay.png");
            obstacleImage = Image.createImage("/vong2/vatcan.png");
            roadBg02Image = Image.createImage("/vong2/nen02.png");
            countryFlagsImage = Image.createImage("/qk.png");
            // The vong3 group loads next, as one run of eight images. A failure in any of them
            // leaves all the vong5 and vong4 images unloaded as well.
            roadBg3Image = Image.createImage("/vong3/nen03.png");
            roadsideImage = Image.createImage("/vong3/viahe.png");
            lampImage = Image.createImage("/vong3/locong.png");
            treeImage1 = Image.createImage("/vong3/caychau1.png");
            treeImage2 = Image.createImage("/vong3/caychau2.png");
            treeImage3 = Image.createImage("/vong3/caychau3.png");
            chairImage = Image.createImage("/vong3/ghe.png");
            roadLampImage = Image.createImage("/vong3/denduong.png");
            trashImage = Image.createImage("/vong3/thungrac.png");
            cloudImage = Image.createImage("/may1.png");
            dog1Image = Image.createImage("/cho1.png");
            dog2Image = Image.createImage("/cho2.png");
            lockImage = Image.createImage("/okhoa.png");
            // The vong5 images follow as one long run, through obstacle4Image.
            snowHouseImage1 = Image.createImage("/vong5/tuyetnha1.png");
            snowHouseImage2 = Image.createImage("/vong5/tuyetnha2.png");
            snowHouseImage3 = Image.createImage("/vong5/tuyetnha3.png");
            snowHouseImage4 = Image.createImage("/vong5/tuyetnha4.png");
            snowImage = Image.createImage("/vong5/tuyetphu.png");
            roadBg04Image = Image.createImage("/vong5/nen04.png");
            roadBg4Image = Image.createImage("/vong5/nen4.png");
            iceImage = Image.createImage("/vong5/bang.png");
            snowmanImage = Image.createImage("/vong5/nguoituyet.png");
            fountainImage = Image.createImage("/vong5/phunnuoc.png");
            pineImage = Image.createImage("/vong5/thong.png");
            snowTrashImage = Image.createImage("/vong5/tuyetthungrac.png");
            snowPoleImage = Image.createImage("/vong5/tuyetcotden.png");
            treeImage = Image.createImage("/vong5/cay.png");
            snowFenceImage = Image.createImage("/vong5/hangraotuyet.png");
            snowChairImage = Image.createImage("/vong5/tuyetghe.png");
            snowRoadImage = Image.createImage("/vong5/tuyetquaduong.png");
            obstacle4Image = Image.createImage("/vong5/vatcan4.png");
            // The folder numbers are not in field order: dustImage5, roadBg5Image and roadBg05Image
            // load from vong4, while roadBg4Image and dustImage4 load from vong5.
            dustImage5 = Image.createImage("/vong4/vetxe5.png");
            roadBg05Image = Image.createImage("/vong4/nen05.png");
            roadBg5Image = Image.createImage("/vong4/nen5.png");
            // The remaining vong4 images are loaded after the three listed in the comment above.
            palmImage1 = Image.createImage("/vong4/caydua1.png");
            palmImage2 = Image.createImage("/vong4/caydua2.png");
            beachImage = Image.createImage("/vong4/baibien.png");
            dustImage4 = Image.createImage("/vong5/vetxe4.png");
            dustImage2 = Image.createImage("/vong2/vetxe2.png");
            shadowBallImage = Image.createImage("/bong.png");
            obstacle5Image = Image.createImage("/vong4/vatcan5.png");
            // The interface images come last, so a failure anywhere earlier leaves all of them
            // null.
            iconImage = Image.createImage("/icon.png");
            soundOffImage = Image.createImage("/x.png");
            soundOnImage = Image.createImage("/notnhac.png");
            logoImage = Image.createImage("/logo.png");
            arrowImage = Image.createImage("/fg.png");
            statusImage = Image.createImage("/status.png");
            leftImage = Image.createImage("/trai.png");
            flagImage = Image.createImage("/flag.png");
            placesImage = Image.createImage("/1st.png");
            itemImage = Image.createImage("/item.png");
        }
        catch(IOException ex)
        {
            // The exception is only printed and not passed on, so construction finishes even when
            // some images were not loaded.
            ex.printStackTrace();
        }
    }
}
