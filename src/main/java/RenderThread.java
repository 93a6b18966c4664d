/**
 * Drives the loading screen: starts a GameLoaderThread, then repaints in paintMode 0 once per
 * frame delay, at most ten times, until the loader sets owner.loaded. It then switches to
 * paintMode 3 and paints once.
 */
public class RenderThread extends Thread
{

    private final MainCanvas owner;
    
    public RenderThread(MainCanvas pOwner){this.owner = pOwner;}
    
    @Override
    public void run()
    {
        MainCanvas.setLoaderThread(owner, new GameLoaderThread(owner));
        MainCanvas.getLoaderThread(owner).start();

        // begin LOADING LOOP
        while(!owner.loaded)
        {
            // horloge du système pour frames corrections
            long start = System.currentTimeMillis();

            // ##### temporisation pour mini-frame
            owner.paintMode=0;
            if(owner.loadingFrames < 10)
            {
                owner.repaint();
                owner.serviceRepaints();
                ++owner.loadingFrames;
            }

            long time = (System.currentTimeMillis() - start);
            try
            {
                // si le sleep nécessite d'être compensé
                if(time < MainCanvas.getFrameDelay(owner))
                {
                    Thread.sleep(MainCanvas.getFrameDelay(owner) - time);
                    System.gc();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }// END OF LOADING LOOP

        owner.paintMode=3;
        owner.repaint();
        owner.serviceRepaints();
        
    }
    
}
