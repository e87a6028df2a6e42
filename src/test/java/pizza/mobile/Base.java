package pizza.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * What every screen test needs: the app with a phone id, AsyncTasks on one background thread
 * (as AsyncTask.execute runs them) that the test can wait for, and the process-wide statics reset.
 */
@RunWith(PizzaRunner.class)
public abstract class Base {

	static final String ANDROID_ID = "a1b2c3d4e5f60718";
	final AtomicInteger inCorso = new AtomicInteger();
	ExecutorService sfondo;
	Application app;

	@Before
	public void prepara() {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		sfondo = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			inCorso.incrementAndGet();
			sfondo.execute(() -> {
				try {
					r.run();
				} finally {
					inCorso.decrementAndGet();
				}
			});
		});
		variabili.errore = 0;
		variabili.totpro = 0;
		variabili.lista = "";
		configura.confi = 0;
	}

	@After
	public void chiudi() {
		Backend.spento = false;
		sfondo.shutdownNow();
	}

	/** Runs the main looper until no AsyncTask is left running or waiting to report. */
	void attendi() {
		long fine = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < fine) {
			shadowOf(Looper.getMainLooper()).idle();
			if (inCorso.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (inCorso.get() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("AsyncTask still running");
	}

	/** Starts the screen with the given extras (name, value, ...) and waits for its tasks. */
	<T extends Activity> T avvia(Class<T> screen, String... extras) {
		Intent intent = new Intent(app, screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return avvia(screen, intent);
	}

	<T extends Activity> T avvia(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		attendi();
		return activity;
	}

	/** The screen that "from" started last, checked to be of the expected class. */
	Intent avviata(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + ", started " + next);
		}
		return next;
	}

	/** Stores the user's row, as diversi does on the first run. */
	void riga(String struttura) {
		new DatabaseHandler(app).addreg(new Contact(0, "Mario", "mario@posta.example", "3331234567",
				"Via Roma 1", struttura, ANDROID_ID));
	}

	Contact riga1() {
		return new DatabaseHandler(app).getreg(1);
	}

	AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's EditText and presses its button. */
	void rispondi(String testo, int bottone) {
		AlertDialog dialog = dialogo();
		if (testo != null) {
			((EditText) shadowOf(dialog).getView()).setText(testo);
		}
		dialog.getButton(bottone).performClick();
		attendi();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void scrivi(Activity a, int id, String testo) {
		((TextView) a.findViewById(id)).setText(testo);
	}
}
