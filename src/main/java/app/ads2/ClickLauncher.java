/*
 * When run, starts a new thread running ClickRequestTask, keeping the click request off the
 * caller's thread.
 */
package app.ads2;

public class ClickLauncher implements Runnable {

    public final AdWall manager;

    public ClickLauncher(AdWall manager) {
        this.manager = manager;
    }

    public static AdWall getManager(ClickLauncher l) {
        return l.manager;
    }

    @Override
    public void run() {
        (new Thread(new ClickRequestTask(this))).start();
    }
}
