/*
 * Form shown after a game in one of two modes chosen by type: 0 asks for a name to go with the
 * score, and 1 lists the stored high scores. Save records the score through HiScores and turns the
 * same form into the list. Cancel and continue both hand the display back to the canvas with
 * paintMode 3 and gameState 7.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * entrez en rubrique "réalisations hautes" et affichez les réalisations [hautes] du joueur actuel.
 */
public class ScoreForm extends Form implements CommandListener
{
    // reference au Quest

    private Quest game;
    private MainCanvas canvas;
    private Command saveCommand = new Command("save", Command.SCREEN, 1);
    private Command cancelCommand = new Command("cancel", Command.BACK, 1);
    private Command continueCommand = new Command("continue", Command.BACK, 1);
    private TextField nameField;
    private int score = 0;

    public ScoreForm(Quest g, MainCanvas c, String title, int type, int score)
    {
        super(title);
        game = g;
        canvas = c;
        this.score = score;
        // Any type other than 0 or 1 leaves the form empty with no commands.
        if(type == 0)
        {// type scoreform
            this.append("Score: " + this.score);
            nameField = new TextField("Name:", " ", 5, TextField.ANY);
            this.append(nameField); // ajoute le(s) champs

            // ajout des éléments
            this.addCommand(saveCommand);
            this.addCommand(cancelCommand);
        }
        if(type == 1)
        {// type hiscore ...
            this.append("your score ... " + this.score + "\n\r");
            this.append(HiScores.formatEntries());
            // ajout des éléments
            this.addCommand(continueCommand);
        }
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s)
    {
        if(c == saveCommand)
        {
            String name = nameField.getString();
            if(name.length() >= 6)
            {
                name = name.substring(0, 6);
            }

            // addScore inserts the entry in sorted position, drops any overflow and writes the
            // record store before the list is redrawn below.
            HiScores.addScore(name, score);
            this.removeCommand(saveCommand);
            this.removeCommand(cancelCommand);
            this.addCommand(continueCommand);
            // Item 1, the name field, is deleted before item 0, the score text, because deleting 0
            // first would shift the field down to index 0.
            this.delete(1);
            this.delete(0);
            this.setTitle("Hiscores");
            this.append(HiScores.formatEntries());
        }
        if(c == cancelCommand)
        {
            canvas.paintMode = 3;
            canvas.gameState = 7;
            game.display.setCurrent(canvas);
        }
        if(c == continueCommand)
        {
            canvas.paintMode = 3;
            canvas.gameState = 7;
            game.display.setCurrent(canvas);
        }
    }
}
