package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.activity.SplashActivity;
import com.lanravex.bbradio.entry.Program;
import com.lanravex.bbradio.widget.Player;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, under Robolectric, which stands in for the device: starts the server
 * stand-in, mounts storage, turns WiFi on, tells the media player stand-in how long each audio
 * file plays, launches SplashActivity and follows the activity it starts. Run as
 * "mvn test -Dtest=AppStart": it prints what the main screen shows and saves
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The device and the servers, as the app finds them on a phone with WiFi and a card. */
	public static void host() throws Exception {
		RadioServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi(true);
		for (File audio : new File(RadioServer.STUBS, "media/audio").listFiles()) {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(audio);
			int ms = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.radio.example:8010/audio/"
					+ audio.getName()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		}
	}

	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED
						: NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches SplashActivity and the activity that its intent resolves to, as the host does. */
	public static Activity launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0);
		Class<? extends Activity> main = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(main, next[0]).setup().get();
	}

	/**
	 * Starts the app on the host and runs it until the menu is fetched, the channel icons are
	 * downloaded and a program plays.
	 */
	public static Activity started() throws Exception {
		host();
		Activity main = launch();
		File cache = new File(MyApplication.CACHE_PATH);
		Player player = main.findViewById(R.id.player);
		runUntil(() -> main.findViewById(R.id.fullscreen_loading_indicator).getVisibility() == View.GONE
				&& new File(cache, "1/icon.png").exists() && new File(cache, "2/icon.png").exists()
				&& player.getCurrentProgram() != null);
		return main;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		Activity main = started();
		main.findViewById(R.id.cover).performClick();
		ListView channels = ShadowAlertDialog.getLatestAlertDialog().getListView();
		System.out.println("Channels:");
		for (int i = 0; i < channels.getCount(); i++) {
			String name = String.valueOf(channels.getItemAtPosition(i));
			System.out.println("  " + (name.isEmpty() ? "(全部)" : name));
		}
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ListView list = main.findViewById(R.id.lvProgram);
		System.out.println("Programs:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + ((Program) list.getItemAtPosition(i)).getTopic());
		}
		System.out.println("Playing: "
				+ ((Player) main.findViewById(R.id.player)).getCurrentProgram().getTopic() + " "
				+ ((TextView) main.findViewById(R.id.tvTotalTime)).getText());

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
