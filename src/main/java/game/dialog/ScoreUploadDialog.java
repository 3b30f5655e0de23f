/*
 * Lazily created singleton that records a score and asks DialogManager to show a prompt with that
 * score and four option bytes.
 */
package game.dialog;

public class ScoreUploadDialog {
    private static ScoreUploadDialog instance;
    private byte state = 2;
    private int points;

    public static ScoreUploadDialog getInstance() {
        if (instance == null)
        {
            instance = new ScoreUploadDialog();
        }
        return instance;
    }

    private ScoreUploadDialog() {
        reset();
    }

    private void reset() {
        state = 2;
    }

    public void showUploadPrompt(int points) {
        this.points = points;
        // The text shows the points and asks whether to upload them.
        DialogManager.getInstance().showDialog("您当前的积分为" + points + "分。\n是否上传积分？",
                (byte) 1, (byte) 2, (byte) 0, (byte) 2);
    }
}
