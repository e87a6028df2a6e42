/*
 * Builds the launcher activity from its intent and waits with attendi. It then prints the visible
 * text of the window and, if one is showing, of the dialog returned by dialogo, each under a "=="
 * heading. The only assertion is that a launcher activity exists.
 */
package pizza.mobile;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: launches the manifest's launcher activity as a phone would, with the stub
 * server up, and prints what its first screen shows. Run on its own (mvn test -Dtest=Avvio).
 */
public class Avvio extends Base {

	@Test
	public void avvia() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launcher);
		// The launcher's component names the activity class, which Robolectric then builds through
		// its full lifecycle with the launch intent.
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity first = Robolectric.buildActivity(screen, launcher).setup().get();
		attendi();
		System.out.println("== " + first.getTitle() + " (" + screen.getSimpleName() + ")");
		stampa(first.getWindow().getDecorView(), "  ");
		AlertDialog dialog = dialogo();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			stampa(dialog.getWindow().getDecorView(), "  ");
		}
	}

	/**
	 * Walks the view tree depth first, and an invisible view hides its whole subtree. Every
	 * TextView, buttons included, prints its text, or its hint in brackets when the text is empty;
	 * "(null)" means neither exists, so it is skipped.
	 */
	static void stampa(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
			if (!text.equals("(null)")) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				stampa(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
