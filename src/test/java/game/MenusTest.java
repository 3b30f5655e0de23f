/*
 * Checks the main menu and the settings, help and about screens through the emulated phone. It
 * covers the wrapping selection, the more-games address going to the host, the vibration option
 * being stored, paging of help and scrolling of the credits.
 */
package game;

import static app.ui.Phone.*;
import static org.junit.Assert.*;

import app.ui.GraphicsUtil;
import app.ui.Rect;
import app.ui.Selector;
import app.ui.TextLayout;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenusTest {
    @Before
    public void atTheMainMenu() throws Exception {
        mainMenu();
    }

    private static int selected() throws Exception {
        // Reads the cursor of the main menu's Selector by reflection.
        return ((Selector) field(field(game, "mainMenu"), "menuList")).selectedIndex;
    }

    private static byte mode() throws Exception {
        // Reads the mode byte of the screen on top of the action queue. The tests below expect 1
        // for settings, 2 for help and 3 for about.
        return ((Byte) field(top(game.actionQueue), "mode")).byteValue();
    }

    private static int[] pixels(TextLayout text) {
        Image image = Image.createImage(320, 240);
        // 17 is Graphics.TOP | Graphics.HCENTER, that is 16 | 1.
        text.draw(image.getGraphics(), 17);
        int[] rgb = new int[320 * 240];
        image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
        return rgb;
    }

    @Test
    public void leftAndRightCycleTheSixItems() throws Exception {
        // Six RIGHTs wrap back to the starting item. LEFT then steps back one and 'f' one more, so
        // from 0 the selection goes to 5 and then 4.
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
        // The listener collects what the emulator reports to the host, polled for up to 100 × 20
        // ms. The game must stay on the main menu meanwhile.
        Message.addListener((level, title, text, error) -> messages.addElement(title + text));
        choose(7);
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString().contains("wap.portal.example/gamecms"));
        assertEquals(5, game.getState());
    }

    @Test
    public void settingsToggleVibrationAndBackKeepsItForTheNextStart() throws Exception {
        choose(2);
        assertEquals(1, mode());
        boolean before = Settings.vibrationEnabled;
        // RIGHT flips the vibration option, and the two LEFTs flip it twice, so it ends up
        // flipped.
        key(RIGHT);
        assertEquals(!before, Settings.vibrationEnabled);
        key(LEFT);
        key(LEFT);
        assertEquals(!before, Settings.vibrationEnabled);
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
        // Restoring the static field and then reloading shows that leaving with back stored the
        // new value.
        Settings.vibrationEnabled = before;
        Settings.loadOptions();
        assertEquals(!before, Settings.vibrationEnabled);
    }

    @Test
    public void helpHasFivePagesPagedWithLeftAndRight() throws Exception {
        choose(3);
        assertEquals(2, mode());
        Object help = top(game.actionQueue);
        // Six RIGHTs stop at page index 4, the last of five pages, rather than wrapping.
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
        // The offset drops by one a frame, so ten frames lower it by 10.
        assertEquals(start - 10, ((Integer) field(credits, "scrollOffset")).intValue());
        // once the first line has scrolled off the top, the second stands where an unscrolled first line would
        credits.scrollBy(10 - start - (GraphicsUtil.fontHeight + 2));
        // The expected layout is the credit lines without the first, laid out in the same bounds,
        // and the two layouts are compared pixel for pixel.
        String[] rest = new String[GameInfo.aboutTexts.length - 1];
        System.arraycopy(GameInfo.aboutTexts, 1, rest, 0, rest.length);
        assertArrayEquals(pixels(UiFactory.createLabels(rest, (Rect) field(credits, "bounds"), true)), pixels(credits));
        key(SOFT_RIGHT);
        frame();
        assertEquals(0, game.actionQueue.size());
    }
}
