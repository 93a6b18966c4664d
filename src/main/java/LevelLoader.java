/*
 * Builds one game level from two packaged resources. It reads the tile map and a text list of
 * objects from resource l<level>, then loads a 4160-byte background picture into a Sprite. It
 * walks the object list and creates enemies, treasures, keys, doors, torches, bombs and chests,
 * adding each to a new GraphicObjectManager and to the static GameScreen enemies, items or torches
 * vector. Pixel data for each kind is read into a static array on AnimatedSprite or PatrolSprite
 * the first time that kind appears, so every object of that kind in the level shares one buffer.
 * After a complete parse, releaseResources clears most of those static references; on any
 * exception the load stops, GameScreen.loadError is set to 1 and false is returned.
 */
import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

/**
 * Holds no state of its own; every result is written into the passed GameScreen or into static
 * fields of GameScreen, AnimatedSprite, PatrolSprite and Quest.
 */
public class LevelLoader
{
  /**
   * Drops the static references to the per-kind pixel and mask buffers and to the background
   * buffer. Each loader branch below reads its file only when its field is null, so after this
   * runs the next loadLevel call reads those files again.
   */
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

    PatrolSprite.e1Image = null;
    PatrolSprite.e2Image = null;
    PatrolSprite.e1Mask = null;
    PatrolSprite.e2Mask = null;
    PatrolSprite.e3Image = null;
    PatrolSprite.e3Mask = null;
    PatrolSprite.e4Image = null;
    PatrolSprite.e4Mask = null;
    PatrolSprite.e5Image = null;
    PatrolSprite.e5Mask = null;
    PatrolSprite.e6Image = null;
    PatrolSprite.e6Mask = null;
    PatrolSprite.e7Image = null;
    PatrolSprite.e7Mask = null;
    PatrolSprite.e8Image = null;
    PatrolSprite.e8Mask = null;
    // Requested once, after every field above has been nulled, so the whole batch is unreachable
    // from these statics at the time of the request.
    System.gc();
  }

  /**
   * Returns true only when the whole object list has been parsed; on failure it returns false and
   * sets GameScreen.loadError to 1. The level number becomes part of the resource names by decimal
   * concatenation, so level 3 reads "resource:l3" and "resource:l3.pbm".
   */
  public static boolean loadLevel(GameScreen gameScreen, int level)
  {
    // Stays false unless the parse loop finishes without an exception.
    boolean bLevelLoadedOK = false;
    // Alternating start frames for neighbouring objects
    int iBonusInvert = 0;
    // iBonusInvert is shared by the three bonus kinds (types 2, 13 and 14), so alternation runs
    // through all of them in file order. The chest, torch and e6 counters each alternate only
    // within their own kind.
    int iChestInvert = 0;
    int iTorchInvert = 0;
    int iMobInvert = 0;

    // Dimensions for the scene image and the background buffer: 104 × 80 / 2 = 4160 bytes, which
    // also equals 208 × 160 / 8, the size passed to the background Sprite below.
    int iLevelWidth = 104;
    int iLevelHeight = 80;
    try
    {
      // load level map
      InputStream oStream = Connector.openInputStream("resource:l" + String.valueOf(level));
      // Resource l<level> holds, in order, the raw tile map, then a big-endian int length, then
      // that many bytes of object text.
      DataInputStream oDataStream = new DataInputStream(oStream);
      // Reads exactly tileMap.length bytes into the existing static array, so the map size is
      // fixed by how GameScreen allocated it. A shorter file ends in EOFException and a failed
      // load.
      oDataStream.readFully(GameScreen.tileMap, 0, GameScreen.tileMap.length);
      // load level objects map
      int iSize = oDataStream.readInt();
      byte aData[] = new byte[iSize];
      oDataStream.readFully(aData, 0, aData.length);
      char aChars[] = new char[aData.length];
      // Widens each byte to a char one at a time. Bytes 0 to 127 keep their value, while a byte
      // with the top bit set is sign-extended to a char between 0xFF80 and 0xFFFF. The parser
      // below only looks for ASCII digits, commas and '\n'.
      for (int i = 0; i < aData.length; i++)
      {
        aChars[i] = (char) aData[i];
      }
      String data = new String(aChars);
      // The byte and char copies are dropped and collection is requested before the scene image
      // and background buffer are allocated, so only the String copy of the object list stays
      // reachable.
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
      // The second resource, l<level>.pbm, supplies the background picture; readFully throws
      // unless it holds at least 4160 bytes.
      oStream = Connector.openInputStream("resource:l" + String.valueOf(level) + ".pbm");
      new DataInputStream(oStream).readFully(Quest.buffLevel, 0, Quest.buffLevel.length);
      oStream.close();
      oStream = null;
      // The same buffer is passed as both pixel data and mask, each at offset 0, with a frame
      // count of 1 and at twice the scene's width and height (208 × 160).
      gameScreen.levelSprite = new Sprite(Quest.buffLevel, 0, iLevelWidth * 2,
          iLevelHeight * 2, Quest.buffLevel, 0, 1);
      gameScreen.levelSprite.setPosition(0, 0);
      gameScreen.levelSprite.setVisible(true);
      // The background is added to the fresh manager before any entry object, so it is the
      // manager's first object.
      GameScreen.objectManager.addObject(gameScreen.levelSprite);
      // Parse Level: each entry is "type[,tile],x,y\n"
      int iStartIndex = 0;
      // Each pass removes one entry from the front of data, and the loop ends only when the text
      // is used up, so the last entry must end with '\n'. If a field lacks its delimiter, indexOf
      // returns -1, substring(0, -1) throws, and the load fails through the catch.
      while (data.length() > 0)
      {
        iStartIndex = data.indexOf(",");
        // Example: for data "6,2,40,32\n..." the type is 6, and after the next line data begins
        // "2,40,32\n".
        int iEntryType = Integer.parseInt(data.substring(0, iStartIndex));

        data = data.substring(iStartIndex + 1);
        // Types with a tile field (1, 5, 6, 7, 8, 9, 12, 16, 17) have four fields; the other types
        // have type, x and y. An unknown type consumes only its own field, so its remaining fields
        // are then read as the start of the next entry.
        switch (iEntryType)
        {
          // -----------------------------------
          // Enemy (e3)
          case 1:
          {
            // Fields are split in the order tile, x, y. The y field runs up to '\n', so a "\r\n"
            // line ending leaves '\r' in y and parseInt throws.
            iStartIndex = data.indexOf(",");
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            // Pixel and mask files are read only while the image field is null, so every e3 enemy
            // in the level shares one pair of arrays. 128 = 16 × 16 × 4 / 8, matching the 16, 16
            // and 4 passed to the constructor below.
            if (PatrolSprite.e3Image == null)
            {
              PatrolSprite.e3Image = new byte[128];
              oStream = Connector.openInputStream("resource:e3.pbm");
              oStream.read(PatrolSprite.e3Image, 0, PatrolSprite.e3Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e3Mask = new byte[128];
              oStream = Connector.openInputStream("resource:e3m.pbm");
              oStream.read(PatrolSprite.e3Mask, 0, PatrolSprite.e3Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 2, 16, 16, 4, PatrolSprite.e3Image,
                PatrolSprite.e3Mask, (byte) 3);
            // The collision rectangle is set before placeAndShow, and its width of 10 is narrower
            // than the 16 passed to the constructor.
            gameScreen.mob.setCollisionRectangle(2, 0, 10, 16);
            gameScreen.mob.placeAndShow();

            // Each enemy is registered twice: with the manager, and appended to
            // GameScreen.enemies, which this method never clears. gameScreen.mob ends up holding
            // only the last enemy created.
            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // -----------------------------------
          // Bonus (bon1)
          case 2:
          {
            // Bonus entries have no tile field: x runs up to the comma and y up to '\n'.
            iStartIndex = data.indexOf(",");
            String Bon_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Bon_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            // 24 = 8 × 8 × 3 / 8, matching the sizes and count passed below.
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

            // The first bonus in the file (counter 0) starts at frame 2 with timing (5, 4). The
            // next starts at frame 1 with (4, 5), and so on alternately, whether it is bon1, bon2
            // or bon3.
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
            // Of the item kinds, only the three bonuses and the torch set animated to true; keys,
            // doors, bombs and chests are created without it.
            gameScreen.item.animated = true;
            gameScreen.item.show();

            GameScreen.objectManager.addObject(gameScreen.item);
            // Bonuses, keys, doors, bombs and chests all go into GameScreen.items; torches go into
            // GameScreen.torches instead. gameScreen.item keeps only the last one created.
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
              // 5 = 8 × 5 × 1 / 8 bytes for the single key frame.
              AnimatedSprite.keyImage = new byte[5];
              oStream = Connector.openInputStream("resource:key1.pbm");
              oStream.read(AnimatedSprite.keyImage, 0, AnimatedSprite.keyImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX), Integer.parseInt(Bon_nY),
                8, 5, 1, AnimatedSprite.keyImage);
            // The collision rectangle (0, 0, 7, 5) is set before show() and is one unit narrower
            // than the width of 8 passed to the constructor.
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
              // 32 = 16 × 16 × 1 / 8. Unlike keys, doors get no collision rectangle here.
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
            // Player entries use the same four-field layout as enemies.
            iStartIndex = data.indexOf(",");
            String Player_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Player_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf("\n");
            String Player_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            // GameScreen.player must already exist; it is not created here, only moved with place
            // and added to the new manager. A file with no type 5 entry leaves the player out of
            // objectManager. Objects are added in file order, so entries after this one come after
            // the player in the manager.
            GameScreen.player.place(Integer.parseInt(Player_nTile), Integer.parseInt(Player_nX),
                Integer.parseInt(Player_nY));
            GameScreen.objectManager.addObject(GameScreen.player);
            break;
          }
          // -----------------------------------
          // Enemy (e1)
          case 6:
          {
            iStartIndex = data.indexOf(",");
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e1Image == null)
            {
              // 900 = 24 × 30 × 10 / 8, matching the 24, 30 and 10 passed below.
              PatrolSprite.e1Image = new byte[900];
              oStream = Connector.openInputStream("resource:e1.pbm");
              oStream.read(PatrolSprite.e1Image, 0, PatrolSprite.e1Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e1Mask = new byte[900];
              oStream = Connector.openInputStream("resource:e1m.pbm");
              oStream.read(PatrolSprite.e1Mask, 0, PatrolSprite.e1Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 2, 24, 30, 10, PatrolSprite.e1Image,
                PatrolSprite.e1Mask, (byte) 1);
            // The collision rectangle spans 19 of the 24 units passed as the first size, starting
            // 2 in.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e2Image == null)
            {
              // 672 = 24 × 28 × 8 / 8.
              PatrolSprite.e2Image = new byte[672];
              oStream = Connector.openInputStream("resource:e2.pbm");
              oStream.read(PatrolSprite.e2Image, 0, PatrolSprite.e2Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e2Mask = new byte[672];
              oStream = Connector.openInputStream("resource:e2m.pbm");
              oStream.read(PatrolSprite.e2Mask, 0, PatrolSprite.e2Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 2, 24, 28, 8, PatrolSprite.e2Image,
                PatrolSprite.e2Mask, (byte) 2);
            // The collision rectangle (1, 0, 21, 28) uses the full height of 28 passed to the
            // constructor.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e4Image == null)
            {
              // 640 = 32 × 20 × 8 / 8. e4, e7 and e8 pass 1 before their sizes, where the other
              // enemy kinds pass 2.
              PatrolSprite.e4Image = new byte[640];
              oStream = Connector.openInputStream("resource:e4.pbm");
              oStream.read(PatrolSprite.e4Image, 0, PatrolSprite.e4Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e4Mask = new byte[640];
              oStream = Connector.openInputStream("resource:e4m.pbm");
              oStream.read(PatrolSprite.e4Mask, 0, PatrolSprite.e4Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 1, 32, 20, 8, PatrolSprite.e4Image,
                PatrolSprite.e4Mask, (byte) 4);
            // The collision rectangle (2, 0, 26, 20) uses the full height of 20 passed to the
            // constructor.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e5Image == null)
            {
              // 384 = 24 × 16 × 8 / 8.
              PatrolSprite.e5Image = new byte[384];
              oStream = Connector.openInputStream("resource:e5.pbm");
              oStream.read(PatrolSprite.e5Image, 0, PatrolSprite.e5Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e5Mask = new byte[384];
              oStream = Connector.openInputStream("resource:e5m.pbm");
              oStream.read(PatrolSprite.e5Mask, 0, PatrolSprite.e5Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 2, 24, 16, 8, PatrolSprite.e5Image,
                PatrolSprite.e5Mask, (byte) 5);
            // The collision rectangle (1, 0, 23, 16) uses the full height of 16 passed to the
            // constructor.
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
              // 16 = 8 × 8 × 2 / 8.
              AnimatedSprite.torchImage = new byte[16];
              oStream = Connector.openInputStream("resource:torch1.pbm");
              oStream.read(AnimatedSprite.torchImage, 0, AnimatedSprite.torchImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX), Integer.parseInt(Bon_nY),
                8, 8, 2, AnimatedSprite.torchImage);
            gameScreen.item.state = AnimatedSprite.stateTorch;

            // Both branches use timing (2, 0); only the start frame alternates, frame 1 for the
            // first torch in the file and frame 0 for the second.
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
            // Torches are kept in their own vector, not in GameScreen.items.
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

            // bombImage is not among the fields nulled by releaseResources, so once read it stays
            // set and later levels skip this file.
            if (AnimatedSprite.bombImage == null)
            {
              // 432 = 24 × 24 × 6 / 8.
              AnimatedSprite.bombImage = new byte[432];
              oStream = Connector.openInputStream("resource:bomb1.pbm");
              oStream.read(AnimatedSprite.bombImage, 0, AnimatedSprite.bombImage.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bomb_nX), Integer.parseInt(Bomb_nY),
                24, 24, 6, AnimatedSprite.bombImage);
            // The collision rectangle (8, 16, 5, 8) covers only a 5 × 8 area starting 16 down
            // inside the 24 × 24 size passed above.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e6Image == null)
            {
              // 80 = 8 × 20 × 4 / 8.
              PatrolSprite.e6Image = new byte[80];
              oStream = Connector.openInputStream("resource:e6.pbm");
              oStream.read(PatrolSprite.e6Image, 0, PatrolSprite.e6Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e6Mask = new byte[80];
              oStream = Connector.openInputStream("resource:e6m.pbm");
              oStream.read(PatrolSprite.e6Mask, 0, PatrolSprite.e6Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 2, 8, 20, 4, PatrolSprite.e6Image,
                PatrolSprite.e6Mask, (byte) 6);
            gameScreen.mob.setCollisionRectangle(0, 0, 7, 7);
            // stationary is set before placeAndShow, while the start frame below is assigned after
            // it.
            gameScreen.mob.stationary = true;
            gameScreen.mob.placeAndShow();
            // The first e6 in file order starts at frame 2 and the second at frame 0; every e6
            // then gets timing (0, 4).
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
              // 32 = 8 × 8 × 4 / 8; bon2 passes four frames where bon1 and bon3 pass three.
              AnimatedSprite.bon2Image = new byte[32];
              oStream = Connector.openInputStream("resource:bon2.pbm");
              oStream.read(AnimatedSprite.bon2Image, 0, AnimatedSprite.bon2Image.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.item = new AnimatedSprite(Integer.parseInt(Bon_nX),
                Integer.parseInt(Bon_nY), 8, 8, 4, AnimatedSprite.bon2Image);

            // Continues the same alternation counter as types 2 and 14.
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
              // Same 24-byte size as bon1, read from its own file.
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
              // 24 × 18 × 3 / 8 = 162 bytes.
              AnimatedSprite.chestImage = new byte[24 * 18 * 3 / 8];
              oStream = Connector.openInputStream("resource:chest1.pbm");
              oStream.read(AnimatedSprite.chestImage, 0, AnimatedSprite.chestImage.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.item = new AnimatedSprite(Integer.parseInt(Chest_nX),
                Integer.parseInt(Chest_nY), 24, 18, 3, AnimatedSprite.chestImage);
            // Chests start in stateHidden and are not set animated; the first chest in file order
            // shows frame 1 and the next shows frame 0.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e7Image == null)
            {
              // 256 = 32 × 16 × 4 / 8.
              PatrolSprite.e7Image = new byte[256];
              oStream = Connector.openInputStream("resource:e7.pbm");
              oStream.read(PatrolSprite.e7Image, 0, PatrolSprite.e7Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e7Mask = new byte[256];
              oStream = Connector.openInputStream("resource:e7m.pbm");
              oStream.read(PatrolSprite.e7Mask, 0, PatrolSprite.e7Mask.length);
              oStream.close();
              oStream = null;
            }
            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 1, 32, 16, 4, PatrolSprite.e7Image,
                PatrolSprite.e7Mask, (byte) 7);
            // The collision rectangle covers the full 32 × 16 passed to the constructor.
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
            String Mob_nTile = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            iStartIndex = data.indexOf(",");
            String Mob_nX = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);

            iStartIndex = data.indexOf("\n");
            String Mob_nY = data.substring(0, iStartIndex);
            data = data.substring(iStartIndex + 1);
            if (PatrolSprite.e8Image == null)
            {
              // 32 = 8 × 8 × 4 / 8.
              PatrolSprite.e8Image = new byte[32];
              oStream = Connector.openInputStream("resource:e8.pbm");
              oStream.read(PatrolSprite.e8Image, 0, PatrolSprite.e8Image.length);
              oStream.close();
              oStream = null;

              PatrolSprite.e8Mask = new byte[32];
              oStream = Connector.openInputStream("resource:e8m.pbm");
              oStream.read(PatrolSprite.e8Mask, 0, PatrolSprite.e8Mask.length);
              oStream.close();
              oStream = null;
            }

            gameScreen.mob = new PatrolSprite(Integer.parseInt(Mob_nTile), Integer.parseInt(Mob_nX),
                Integer.parseInt(Mob_nY), 1, 8, 8, 4, PatrolSprite.e8Image,
                PatrolSprite.e8Mask, (byte) 8);
            // A full 8 × 8 collision rectangle, as with e7's full-size box.
            gameScreen.mob.setCollisionRectangle(0, 0, 8, 8);
            gameScreen.mob.placeAndShow();

            GameScreen.objectManager.addObject(gameScreen.mob);
            GameScreen.enemies.addElement(gameScreen.mob);
            break;
          }
          // Unknown types create nothing; only their type field has been consumed.
          default:
            break;
        }
      }
      // Reached only after every entry has been parsed. releaseResources runs only on this path,
      // so after a failed load the static buffers stay set, and a retry reuses any already read.
      bLevelLoadedOK = true;
      releaseResources();
    }
    catch (Exception e)
    {
      // Any exception ends up here, such as a missing resource, a short file, a malformed number
      // or a missing delimiter. Objects created before the failure stay in objectManager and in
      // the GameScreen vectors.
      e.printStackTrace();
      GameScreen.loadError = 1;

    }
    // False unless the parse loop finished.
    return bLevelLoadedOK;
  }
}
