package app.ads2;

public class AdInitTask implements Runnable {
    public final AdWall owner;

    public AdInitTask(AdWall owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdWall.triggerBuildLayout(owner);
    }
}
