package ice.eparkspace;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ice.eparkspace.stub.StubServer;

/**
 * The start, standing in for the phone: it starts the stand-in API server with its seed data,
 * points the app at it, puts the device at the location given (-Dlat=.. -Dlng=.., by default
 * near the seed spaces), launches LoadActivity under Robolectric and idles until MainActivity
 * shows the spaces around; then it prints the texts on the screen, saves a PNG of it in
 * target/start-screen.png, and prints the list mode's rows too.
 * Run: mvn -q test -Dtest=StartApp [-Dlat=31.2304 -Dlng=121.4737]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.shared();
		server.reset();
		server.loadSeed();
		ScreenTestBase.setLocation(Double.parseDouble(System.getProperty("lat", "31.2304")),
				Double.parseDouble(System.getProperty("lng", "121.4737")));

		final LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		ScreenTestBase.waitFor("MainActivity to be started", () -> shadowOf(load).peekNextStartedActivity() != null);
		final MainActivity main = ScreenTestBase.next(load, MainActivity.class);
		final View list = main.findViewById(R.id.list_view_main);
		ScreenTestBase.waitFor("the spaces around", () -> main.findViewById(R.id.bmapView).isShown()
				&& !((android.widget.TextView) main.findViewById(R.id.loc_addr)).getText().toString().contains("…")
				&& ((android.widget.ListView) list).getAdapter().getCount() > 0);
		View screen = main.getWindow().getDecorView();
		System.out.println("== MainActivity (map) ==");
		for (String s : ScreenTestBase.texts(screen))
			System.out.println(s);
		File png = new File("target/start-screen.png");
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getAbsolutePath() + " ==");
		main.changeModel(null);
		ScreenTestBase.waitFor("the list", () -> ((android.widget.ListView) list).getChildCount() > 0);
		System.out.println("== MainActivity (list) ==");
		for (String s : ScreenTestBase.texts(list))
			System.out.println(s);
	}
}
