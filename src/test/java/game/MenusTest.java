package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.ui.Selector;
import app.ui.TextLayout;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenusTest {
    @Before
    public void atTheMainMenu() throws Exception {
        mainMenu();
    }

    private static int selected() throws Exception {
        return ((Selector) field(field(game, "stage"), "menuList")).selectedIndex;
    }

    private static byte mode() throws Exception {
        return ((Byte) field(top(game.actionQueue), "mode")).byteValue();
    }

    @Test
    public void leftAndRightCycleTheSixItems() throws Exception {
        int first = selected();
        for (int i = 0; i < 6; i++) {
            key(RIGHT);
        }
        assertEquals(first, selected());
        key(LEFT);
        assertEquals((first + 5) % 6, selected());
        key('f');
        assertEquals((first + 4) % 6, selected());
    }

    @Test
    public void moreGamesHandsThePortalAddressToTheHost() throws Exception {
        final Vector messages = new Vector();
        Message.addListener((level, title, text, error) -> messages.addElement(title + text));
        choose(7);
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString().contains("wap.portal.example/gamecms"));
        assertEquals(5, game.getMode());
    }

    @Test
    public void settingsToggleVibrationAndBackKeepsItForTheNextStart() throws Exception {
        choose(2);
        assertEquals(1, mode());
        boolean before = Settings.soundEnabled;
        key(RIGHT);
        assertEquals(!before, Settings.soundEnabled);
        key(LEFT);
        key(LEFT);
        assertEquals(!before, Settings.soundEnabled);
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
        Settings.soundEnabled = before;
        Settings.loadOptions();
        assertEquals(!before, Settings.soundEnabled);
    }

    @Test
    public void helpHasFivePagesPagedWithLeftAndRight() throws Exception {
        choose(3);
        assertEquals(2, mode());
        Object help = top(game.actionQueue);
        for (int i = 0; i < 6; i++) {
            key(RIGHT);
        }
        assertEquals(4, ((Byte) field(help, "pageIndex")).byteValue());
        key(LEFT);
        assertEquals(3, ((Byte) field(help, "pageIndex")).byteValue());
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
    }

    @Test
    public void aboutScrollsTheCreditsAndBackReturns() throws Exception {
        choose(4);
        assertEquals(3, mode());
        TextLayout credits = (TextLayout) field(top(game.actionQueue), "page");
        int start = ((Integer) field(credits, "scrollOffset")).intValue();
        frames(10);
        assertEquals(start - 10, ((Integer) field(credits, "scrollOffset")).intValue());
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
    }
}
