import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

public class LevelLoader
{
  private static void releaseResources()
  {
    AnimatedSprite.bon1Image = null;
    AnimatedSprite.bon2Image = null;
    AnimatedSprite.bon3Image = null;
    AnimatedSprite.chestImage = null;
    AnimatedSprite.torchImage = null;
    AnimatedSprite.keyImage = null;
    AnimatedSprite.doorImage = null;
    Quest.buffLevel = null;

    PatrolSprite.frameSetA = null;
    PatrolSprite.frameSetC = null;
    PatrolSprite.frameSetB = null;
    PatrolSprite.frameSetD = null;
    PatrolSprite.frameSetE = null;
    PatrolSprite.frameSetF = null;
    PatrolSprite.frameSetG = null;
    PatrolSprite.frameSetH = null;
    PatrolSprite.frameSetI = null;
    PatrolSprite.frameSetJ = null;
    PatrolSprite.frameSetK = null;
    PatrolSprite.frameSetL = null;
    PatrolSprite.frameSetM = null;
    PatrolSprite.frameSetN = null;
    PatrolSprite.frameSetO = null;
    PatrolSprite.frameSetP = null;
    System.gc();
  }

  public static boolean loadLevel(GameScreen gameScreen, int s)
  {
    boolean bLevelLoadedOK = false;
    // Alternating start frames for neighbouring objects
    int iBonusInvert = 0;
    int iChestInvert = 0;
    int iTorchInvert = 0;
    int iMobInvert = 0;

    int iLevelWidth = 104;
    int iLevelHeight = 80;
    try
    {
      // load level map
      InputStream oStream = Connector.openInputStream("resource:l" + String.valueOf(s));
      DataInputStream oDataStream = new DataInputStream(oStream);
      oDataStream.readFully(GameScreen.tileMap, 0, 2000);
      // load level objects map
      int iSize = oDataStream.readInt();
      byte aData[] = new byte[iSize];
      oDataStream.readFully(aData, 0, aData.length);
      char aChars[] = new char[aData.length];
      for (int i = 0; i < aData.length; i++)
      {
        aChars[i] = (char) aData[i];
      }
      String data = new String(aChars);
      aChars = null;
      aData = null;
      oStream.close();
      oStream = null;
      System.gc();
      // -----------------------------------
      // Big generic Image (Level scene)
      gameScreen.sceneImage = new ExtendedImage(Image.createImage(iLevelWidth, iLevelHeight));

      // -----------------------------------
      // Level objects manager
      GameScreen.objectManager = new GraphicObjectManager();
      // -----------------------------------
      // Prepare Bank For Hybrid Sprite
      Quest.buffLevel = new byte[iLevelWidth * iLevelHeight / 2];
      oStream = Connector.openInputStream("resource:l" + String.valueOf(s) + ".pbm");
      new DataInputStream(oStream).readFully(Quest.buffLevel, 0, Quest.buffLevel.length);
      oStream.close();
      oStream = null;
      gameScreen.levelSprite = new Sprite(Quest.buffLevel, 0, iLevelWidth * 2,
          iLevelHeight * 2, Quest.buffLevel, 0, 1);
      gameScreen.levelSprite.setPosition(0, 0);
      gameScreen.levelSprite.setVisible(true);
      GameScreen.objectManager.addObject(gameScreen.levelSprite);
      // Parse Level: each entry is "type,x,y[,dir]\n"
      int iStartIndex = 0;
      while (data.length() > 0)
      {
        iStartIndex = data.indexOf(",");
        int iEntryType = Integer.parseInt(data.substring(0, iStartIndex));

        data = data.substring(iStartIndex + 1);
        switch (iEntryType)
        {
          // -----------------------------------
          // Enemy (e3)
          case 1:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetE == null)
            {
              PatrolSprite.frameSetE = new byte[128];
              oStream = Connector.openInputStream("resource:e3.pbm");
              oStream.read(PatrolSprite.frameSetE, 0, PatrolSprite.frameSetE.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetF = new byte[128];
              oStream = Connector.openInputStream("resource:e3m.pbm");
              oStream.read(PatrolSprite.frameSetF, 0, PatrolSprite.frameSetF.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 2, 16, 16, 4, PatrolSprite.frameSetE,
                PatrolSprite.frameSetF, (byte) 3);
            gameScreen.mob.setCollisionRectangle(2, 0, 10, 16);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Bonus (bon1)
          case 2:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.bon1Image == null)
            {
              AnimatedSprite.bon1Image = new byte[24];
              oStream = Connector.openInputStream("resource:bon1.pbm");
              oStream.read(AnimatedSprite.bon1Image, 0, AnimatedSprite.bon1Image.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX),
                Integer.parseInt(Bon_nY), 8, 8, 3, AnimatedSprite.bon1Image);

            if (iBonusInvert != 0)
            {
              gameScreen.item.frame = 1;
              gameScreen.item.setFrameTiming((byte) 4, (byte) 5);
            }
            else
            {
              gameScreen.item.frame = 2;
              gameScreen.item.setFrameTiming((byte) 5, (byte) 4);
            }
            iBonusInvert ^= 1;

            gameScreen.item.state = AnimatedSprite.stateSmallTreasure;
            gameScreen.item.animated = true;
            gameScreen.item.show();

            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Key
          case 3:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.keyImage == null)
            {
              AnimatedSprite.keyImage = new byte[5];
              oStream = Connector.openInputStream("resource:key1.pbm");
              oStream.read(AnimatedSprite.keyImage, 0, AnimatedSprite.keyImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX), Integer.parseInt(Bon_nY),
                8, 5, 1, AnimatedSprite.keyImage);
            gameScreen.item.setCollisionRectangle(0, 0, 7, 5);
            gameScreen.item.state = AnimatedSprite.stateKey;
            gameScreen.item.show();

            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Door
          case 4:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.doorImage == null)
            {
              AnimatedSprite.doorImage = new byte[32];
              oStream = Connector.openInputStream("resource:door1.pbm");
              oStream.read(AnimatedSprite.doorImage, 0, AnimatedSprite.doorImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX),
                Integer.parseInt(Bon_nY), 16, 16, 1, AnimatedSprite.doorImage);
            gameScreen.item.state = AnimatedSprite.stateDoor;
            gameScreen.item.show();

            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Player placement
          case 5:
          {
            iStartIndex = data.indexOf(",");
            String Player_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Player_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf("\n");
            String Player_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            GameScreen.player.place(Integer.parseInt(Player_nX), Integer.parseInt(Player_nY),
                Integer.parseInt(Player_nDir));
            GameScreen.objectManager.addObject(GameScreen.player);
            break;
          }
          // -----------------------------------
          // Enemy (e1)
          case 6:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetA == null)
            {
              PatrolSprite.frameSetA = new byte[900];
              oStream = Connector.openInputStream("resource:e1.pbm");
              oStream.read(PatrolSprite.frameSetA, 0, PatrolSprite.frameSetA.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetB = new byte[900];
              oStream = Connector.openInputStream("resource:e1m.pbm");
              oStream.read(PatrolSprite.frameSetB, 0, PatrolSprite.frameSetB.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 2, 24, 30, 10, PatrolSprite.frameSetA,
                PatrolSprite.frameSetB, (byte) 1);
            gameScreen.mob.setCollisionRectangle(2, 0, 19, 30);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Enemy (e2)
          case 7:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetC == null)
            {
              PatrolSprite.frameSetC = new byte[672];
              oStream = Connector.openInputStream("resource:e2.pbm");
              oStream.read(PatrolSprite.frameSetC, 0, PatrolSprite.frameSetC.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetD = new byte[672];
              oStream = Connector.openInputStream("resource:e2m.pbm");
              oStream.read(PatrolSprite.frameSetD, 0, PatrolSprite.frameSetD.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 2, 24, 28, 8, PatrolSprite.frameSetC,
                PatrolSprite.frameSetD, (byte) 2);
            gameScreen.mob.setCollisionRectangle(1, 0, 21, 28);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Enemy (e4)
          case 8:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetG == null)
            {
              PatrolSprite.frameSetG = new byte[640];
              oStream = Connector.openInputStream("resource:e4.pbm");
              oStream.read(PatrolSprite.frameSetG, 0, PatrolSprite.frameSetG.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetH = new byte[640];
              oStream = Connector.openInputStream("resource:e4m.pbm");
              oStream.read(PatrolSprite.frameSetH, 0, PatrolSprite.frameSetH.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 1, 32, 20, 8, PatrolSprite.frameSetG,
                PatrolSprite.frameSetH, (byte) 4);
            gameScreen.mob.setCollisionRectangle(2, 0, 26, 20);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Enemy (e5)
          case 9:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetI == null)
            {
              PatrolSprite.frameSetI = new byte[384];
              oStream = Connector.openInputStream("resource:e5.pbm");
              oStream.read(PatrolSprite.frameSetI, 0, PatrolSprite.frameSetI.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetJ = new byte[384];
              oStream = Connector.openInputStream("resource:e5m.pbm");
              oStream.read(PatrolSprite.frameSetJ, 0, PatrolSprite.frameSetJ.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 2, 24, 16, 8, PatrolSprite.frameSetI,
                PatrolSprite.frameSetJ, (byte) 5);
            gameScreen.mob.setCollisionRectangle(1, 0, 23, 16);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Torch  - animation
          case 10:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.torchImage == null)
            {
              AnimatedSprite.torchImage = new byte[16];
              oStream = Connector.openInputStream("resource:torch1.pbm");
              oStream.read(AnimatedSprite.torchImage, 0, AnimatedSprite.torchImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX), Integer.parseInt(Bon_nY),
                8, 8, 2, AnimatedSprite.torchImage);
            gameScreen.item.state = AnimatedSprite.stateTorch;

            if (iTorchInvert != 0)
            {
              gameScreen.item.frame = 0;
              gameScreen.item.setFrameTiming((byte) 2, (byte) 0);
            }
            else
            {
              gameScreen.item.frame = 1;
              gameScreen.item.setFrameTiming((byte) 2, (byte) 0);
            }
            iTorchInvert ^= 1;
            gameScreen.item.animated = true;
            gameScreen.item.show();

            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.torches.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Bomb  - animation
          case 11:
          {
            iStartIndex = data.indexOf(",");
            String Bomb_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bomb_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.bombImage == null)
            {
              AnimatedSprite.bombImage = new byte[432];
              oStream = Connector.openInputStream("resource:bomb1.pbm");
              oStream.read(AnimatedSprite.bombImage, 0, AnimatedSprite.bombImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bomb_nX), Integer.parseInt(Bomb_nY),
                24, 24, 6, AnimatedSprite.bombImage);
            gameScreen.item.setCollisionRectangle(8, 16, 5, 8);
            gameScreen.item.state = AnimatedSprite.stateBomb;
            gameScreen.item.show();
            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Enemy (e6)
          case 12:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetK == null)
            {
              PatrolSprite.frameSetK = new byte[80];
              oStream = Connector.openInputStream("resource:e6.pbm");
              oStream.read(PatrolSprite.frameSetK, 0, PatrolSprite.frameSetK.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetL = new byte[80];
              oStream = Connector.openInputStream("resource:e6m.pbm");
              oStream.read(PatrolSprite.frameSetL, 0, PatrolSprite.frameSetL.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 2, 8, 20, 4, PatrolSprite.frameSetK,
                PatrolSprite.frameSetL, (byte) 6);
            gameScreen.mob.setCollisionRectangle(0, 0, 7, 7);
            gameScreen.mob.inactive = true;
            gameScreen.mob.placeAndShow();
            if (iMobInvert != 0)
            {
              gameScreen.mob.frame = 0;
            }
            else
            {
              gameScreen.mob.frame = 2;
            }
            iMobInvert ^= 1;
            gameScreen.mob.setFrameTiming((byte) 0, (byte) 4);

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Bonus (bon2)
          case 13:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.bon2Image == null)
            {
              AnimatedSprite.bon2Image = new byte[32];
              oStream = Connector.openInputStream("resource:bon2.pbm");
              oStream.read(AnimatedSprite.bon2Image, 0, AnimatedSprite.bon2Image.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX),
                Integer.parseInt(Bon_nY), 8, 8, 4, AnimatedSprite.bon2Image);

            if (iBonusInvert != 0)
            {
              gameScreen.item.frame = 1;
              gameScreen.item.setFrameTiming((byte) 4, (byte) 5);
            }
            else
            {
              gameScreen.item.frame = 2;
              gameScreen.item.setFrameTiming((byte) 5, (byte) 4);
            }
            iBonusInvert ^= 1;

            gameScreen.item.state = AnimatedSprite.stateMediumTreasure;
            gameScreen.item.animated = true;
            gameScreen.item.show();
            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Bonus (bon3)
          case 14:
          {
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.bon3Image == null)
            {
              AnimatedSprite.bon3Image = new byte[24];
              oStream = Connector.openInputStream("resource:bon3.pbm");
              oStream.read(AnimatedSprite.bon3Image, 0, AnimatedSprite.bon3Image.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX),
                Integer.parseInt(Bon_nY), 8, 8, 3, AnimatedSprite.bon3Image);

            if (iBonusInvert != 0)
            {
              gameScreen.item.frame = 1;
              gameScreen.item.setFrameTiming((byte) 4, (byte) 5);
            }
            else
            {
              gameScreen.item.frame = 2;
              gameScreen.item.setFrameTiming((byte) 5, (byte) 4);
            }
            iBonusInvert ^= 1;

            gameScreen.item.state = AnimatedSprite.stateLargeTreasure;
            gameScreen.item.animated = true;
            gameScreen.item.show();
            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Chest  - animation
          case 15:
          {
            iStartIndex = data.indexOf(",");
            String Chest_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Chest_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            if (AnimatedSprite.chestImage == null)
            {
              AnimatedSprite.chestImage = new byte[24 * 18 * 3 / 8];
              oStream = Connector.openInputStream("resource:chest1.pbm");
              oStream.read(AnimatedSprite.chestImage, 0, AnimatedSprite.chestImage.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.item = new AnimatedSprite(Integer.parseInt(Chest_nX),
                Integer.parseInt(Chest_nY), 24, 18, 3, AnimatedSprite.chestImage);
            gameScreen.item.state = AnimatedSprite.stateHidden;
            if (iChestInvert != 0)
            {
              gameScreen.item.frame = 0;
            }
            else
            {
              gameScreen.item.frame = 1;
            }
            iChestInvert ^= 1;

            gameScreen.item.show();
            GameScreen.objectManager.addObject(gameScreen.item);
            GameScreen.items.addElement(gameScreen.item);
            break;
          }
          // -----------------------------------
          // Enemy (e7)
          case 16:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetM == null)
            {
              PatrolSprite.frameSetM = new byte[256];
              oStream = Connector.openInputStream("resource:e7.pbm");
              oStream.read(PatrolSprite.frameSetM, 0, PatrolSprite.frameSetM.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetN = new byte[256];
              oStream = Connector.openInputStream("resource:e7m.pbm");
              oStream.read(PatrolSprite.frameSetN, 0, PatrolSprite.frameSetN.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 1, 32, 16, 4, PatrolSprite.frameSetM,
                PatrolSprite.frameSetN, (byte) 7);
            gameScreen.mob.setCollisionRectangle(0, 0, 32, 16);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Enemy (e8)
          case 17:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nDir = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.frameSetO == null)
            {
              PatrolSprite.frameSetO = new byte[32];
              oStream = Connector.openInputStream("resource:e8.pbm");
              oStream.read(PatrolSprite.frameSetO, 0, PatrolSprite.frameSetO.length);
              oStream.close();
              oStream = null;

              PatrolSprite.frameSetP = new byte[32];
              oStream = Connector.openInputStream("resource:e8m.pbm");
              oStream.read(PatrolSprite.frameSetP, 0, PatrolSprite.frameSetP.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nX), Integer.parseInt(Mob_nY),
                Integer.parseInt(Mob_nDir), 1, 8, 8, 4, PatrolSprite.frameSetO,
                PatrolSprite.frameSetP, (byte) 8);
            gameScreen.mob.setCollisionRectangle(0, 0, 8, 8);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          default:
            break;
        }
      }
      bLevelLoadedOK = true;
      releaseResources();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      GameScreen.loadError = 1;

    }
    return bLevelLoadedOK;
  }
}
