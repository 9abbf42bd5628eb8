package com.dorlario.pisti;
import android.graphics.*; import android.view.View;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.*; import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import utility.GameState;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShot { @Test public void shot() throws Exception {
 GameState.isRoundEnd = true; GameState.timeStamp = 100; GameState.lastTimeStamp = 400;
 Playing p = Robolectric.buildActivity(Playing.class).setup().get();
 View d = p.getWindow().getDecorView(); Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
 d.draw(new Canvas(b)); try (FileOutputStream o = new FileOutputStream("/tmp/playing.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); } } }
