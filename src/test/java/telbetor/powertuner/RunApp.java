package telbetor.powertuner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import telbetor.powertuner.View.SplashActivity;

/**
 * Not a test of its own: the README's start command. Starts the launcher activity under the real
 * Application, follows the activities the app starts by itself, and prints what the screen it
 * reaches shows (screenshot in target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = AppDriver.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent next;
        while ((next = AppDriver.nextStarted(app, 3000)) != null && next.getComponent() != null) {
            activity = AppDriver.launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        AppDriver.idleFor(500);
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
