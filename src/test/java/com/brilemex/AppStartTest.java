package com.brilemex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start, as a phone runs it: the splash registers with the server and opens the home screen on the
 * Today tab, filled from the server. Prints what the screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends ServerTest {

    @Test
    public void splashRegistersAndOpensTheTodayTabFilledFromTheServer() throws Exception {
        grantSplashPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Intent next = assertOpensHome(splash);
        assertFalse(passport().isEmpty());

        ActivityController<TabActivity> home = Robolectric.buildActivity(TabActivity.class, next).setup();
        final View screen = home.get().getWindow().getDecorView();
        // The categories from goodsclass, "全部" first, and the first page of goodslist with its teams.
        waitFor("goods from the server on the Today tab", () -> onScreenText(screen).contains("夏日清凉专场"));
        String shown = onScreenText(screen);
        assertTrue(shown, shown.indexOf("全部") < shown.indexOf("女装"));

        System.out.println("---- the home screen shows ----\n" + shown);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
