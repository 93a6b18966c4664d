import javax.microedition.rms.RecordStore;

// charge les ressources et crée l'écran de jeu.
public class GameLoaderThread extends Thread
{
    private final MainCanvas owner;

    public GameLoaderThread(MainCanvas pOwner)
    {
        this.owner = pOwner;
    }

    /**
     * Loads on its own thread while RenderThread paints; screen is assigned before loaded is set,
     * and setup() and begin() run only after that.
     */
    @Override
    public void run()
    {
        // charger les données.
        Quest.loadImages();

        // force le recyclage.
        System.gc();

        // initialise les sprites
        Quest.initSprites();

        // force le recyclage.
        System.gc();

        // creer la liste des hiscores
        HiScores.open("tsbase", 5, HiScores.ORDER_DESC);
        // si le record n'existe pas créez-le..
        String[] list = RecordStore.listRecordStores();
        // open() above already creates tsbase if it is missing, so fewer than two stores means the
        // others still need creating.
        if(list == null || list.length< 2)
        {
            owner.createRecordStores();
        }

        // préchargement de l'écran de jeu
        GameScreen.preload();
        // force le recyclage.
        System.gc();
        // ##### CREER L'ECRAN PRINCIPAL
        owner.screen = new GameScreen(owner,owner.settings);

        // signale la fin du chargement
        owner.loaded = true;

        // force le recyclage.
        System.gc();
        // prépare l'écran
        owner.screen.setup();
        // démarre l'écran
        owner.screen.begin();
    }

    
}
