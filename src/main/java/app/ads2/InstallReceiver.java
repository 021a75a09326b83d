package app.ads2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.pelravik.AdView;

import java.util.ArrayList;

public class InstallReceiver extends BroadcastReceiver {
    public final AdView view;

    public InstallReceiver(AdView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String packageName = intent.getData().toString().replace("package:", "");
            if (view.isPackageExisted(packageName)) {
                ArrayList<String> packages = new ArrayList<>();
                packages.add(packageName);
                Thread worker = new Thread(new InstallReportTask(this, packages, context));
                worker.start();
            }
        } catch (Exception ignored) {
        }
    }

    public static AdView getView(InstallReceiver receiver) {
        return receiver.view;
    }
}
