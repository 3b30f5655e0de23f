/*
 * Holds static game constants and texts: the about and help strings, map size figures, a sell
 * percentage, and a status byte that markReady sets to 2.
 */
package game;

public class GameInfo {
    public static byte status;
    public static String channel = "XX";
    /**
     * Entries alternate between a label and its value, and each starts with a \y code followed by
     * a digit.
     */
    public static String[] aboutTexts = {"\\y2游戏名称", "\\y1拯救失魂者", "\\y2发行商", "\\y1示例发行方", "\\y2开发商", "\\y1示例开发方", "\\y2客服电话", "\\y1000-00000000", "\\y2客服邮箱", "\\y1support@service.example", "\\y2版权说明", "\\y1示例开发方为拯救失魂者游戏的软件著作权人。", "\\y1示例开发方授权示例发行方在中国大陆从事本游戏的商业运营。", "\\y1示例发行方同时负责处理本游戏运营的相关客户服务及技术支持。"};
    /**
     * Each page is a title line followed by its body lines.
     */
    public static String[][] helpPages = {
            {"\\y5【游戏描述】", "\\y1近来，村里总是莫名的有一些村民失踪，据一些村民说，一到夜晚总会看到梦游的人，作为村里的守护者，莉斯被村民们托付彻查此事，而随着调查的深入，一个可怕的阴谋逐渐清晰可辨，原来是邪恶的巫师召唤村民进行献祭，莉斯决心要打败邪恶巫师救出村民们。"},
            {"\\y5【使用规则】", "\\y1使用\\y2数字键盘\\y1或\\y2导航键盘\\y1进行游戏操作。"},
            {"\\y5【声音说明】", "本游戏无声音"},
            {"\\y5【菜单操作】", "\\y22：\\y1向上移动选项", "\\y28：\\y1向下移动选项", "\\y24：\\y1向左移动选项", "\\y26：\\y1向右移动选项", "\\y25：\\y1确定当前选项", "\\y2左软键：\\y1确定", "\\y2右软键：\\y1返回"},
            {"\\y5【游戏操作】", "\\y2方向键：\\y1选择需要建造的格子。", "\\y21键和3键:\\y1建造塔。", "\\y20键:\\y1出售塔。", "\\y25或者确认键：\\y1升级塔。", "\\y2左软键\\y1：暂停菜单"}
    };
    public static int mapWidthTiles = 20;
    public static int mapHeightTiles = 20;
    public static int cellSize = 32;
    /**
     * 20 tiles times 16 gives 320 pixels for each map dimension.
     */
    public static int mapPixelWidth = mapWidthTiles * 16;
    public static int mapPixelHeight = mapHeightTiles * 16;

    public static int sellPercent = 65;

    public static void markReady() {
        status = 2;
    }
}
