/*
 * Collects a report of a pizzeria that is missing from the app's list and posts it, together with
 * the device's GCM registration id, to a server. onCreate checks GCM support, reads the stored
 * registration id and sets the layout. spedisci requires all five text fields to be non-empty and
 * only then starts Getlista. Getlista shows a progress dialog, posts the form in the background,
 * then shows the server's reply as a toast and opens MainActivity, or reports a failure when no
 * reply was read. The reply travels from the background step to onPostExecute through the shared
 * field residuo.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// Activity che gestisce la pagina di inserimento della PIZZERIA non presente nell'elenco delle stesse.
public class segnala extends Activity{
    String nome;
    String struttura;
    String indirizzo;
    String email;
    String cellulare;
    String telefono;
    String regId;
    String alt;
    public DatabaseHandler db;
    Double prezzo;
    Double tot;
    /**
     * Carries the reply from doInBackground to onPostExecute, which reads this field in place of
     * the task's result value.
     */
    StringBuilder residuo;
    String valore;
    String uvol;
    String riga;
    String umon;
    String pizzeria;
    String dec;

    ProgressDialog pDialog;

    String URL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks run before the id is read, so a device or manifest that GCMRegistrar rejects
        // stops onCreate before the layout is set.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        regId = GCMRegistrar.getRegistrationId(this);
        tot = 0.0;
        setContentView(R.layout.segnala);

    }

    public void spedisci(View v){

        // Stays 1 only if every check below passes; each empty field shows its own toast, so a
        // missing email and phone give two toasts and nothing is sent.
        int ordok = 1;
        TextView txtnome  = (TextView) findViewById(R.id.txtname);
        TextView txtemail  = (TextView) findViewById(R.id.txtemail);
        TextView txtpizz = (TextView) findViewById(R.id.txtpizzeria);
        TextView txtnum = (TextView) findViewById(R.id.txtnumero);
        TextView txtind = (TextView) findViewById(R.id.txtindirizzo);
        nome = txtnome.getText().toString();
        email = txtemail.getText().toString();
        telefono = txtnum.getText().toString();
        indirizzo= txtind.getText().toString();
        pizzeria = txtpizz.getText().toString();
        // Only an exactly empty string fails, so a field holding just spaces counts as filled.
        if (email.equals("")){
            Toast.makeText(getApplicationContext(), "Email Mancante", Toast.LENGTH_LONG).show();
            ordok = 0;
        }
        if (indirizzo.equals("")){
            Toast.makeText(getApplicationContext(), "Indirizzo Mancante", Toast.LENGTH_LONG).show();
            ordok = 0;
        }
        if (nome.equals("")){
            Toast.makeText(getApplicationContext(), "Nome Mancante", Toast.LENGTH_LONG).show();
            ordok = 0;
        }
        if (telefono.equals("")){
            Toast.makeText(getApplicationContext(), "Telefono Mancante", Toast.LENGTH_LONG).show();
            ordok = 0;
        }
        if (pizzeria.equals("")){
            Toast.makeText(getApplicationContext(), "Nome Pizzeria Mancante", Toast.LENGTH_LONG).show();
            ordok = 0;
        }


        if (ordok == 1){
            new Getlista().execute();
        }
    }

    /**
     * Posts the report, shows the server's reply and then opens MainActivity.
     */
    class Getlista extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A reply from an earlier send must not stand for this one.
            residuo = null;
            pDialog = new ProgressDialog(segnala.this);
            pDialog.setMessage("Invio ordine . Attendere...");
            pDialog.setIndeterminate(false);
            // Back dismisses the dialog, but the task keeps running and still opens MainActivity
            // when it ends.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HttpClient httpclient = new DefaultHttpClient();
            URL = "https://www.service.example/app/segnala.php";
            HttpPost httppost = new HttpPost(URL);
            try
            {
                // The values are read from the views again instead of from the strings saved in
                // spedisci, so the post carries what the views hold when the task runs.
                TextView txtnome  = (TextView) findViewById(R.id.txtname);
                TextView txtemail  = (TextView) findViewById(R.id.txtemail);
                TextView txtpizz = (TextView) findViewById(R.id.txtpizzeria);
                TextView txtnum = (TextView) findViewById(R.id.txtnumero);
                TextView txtind = (TextView) findViewById(R.id.txtindirizzo);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("nome",txtnome.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("telefono",txtnum.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email",txtemail.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("indirizzo",txtind.getText().toString()));
                // The pizzeria name is sent under the key "struttura".
                nameValuePairs.add(new BasicNameValuePair("struttura",txtpizz.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("regid",regId));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                InputStream mia = response.getEntity().getContent();
                // A non-null residuo marks that a body was read, even an empty one.
                residuo = inputStreamToString(mia);
            }
            catch(ClientProtocolException e)
            {
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the try block on every path, because each exception is caught above.
            httpclient.getConnectionManager().shutdown();
            // The result is unused; onPostExecute reads residuo instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // residuo resta null se l'invio non è riuscito
            if (residuo == null) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Segnalazione non inviata. Controllare la connessione e riprovare", Toast.LENGTH_LONG).show();
                return;
            }
            String miastr = residuo.toString();
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), miastr, Toast.LENGTH_LONG).show();

            // MainActivity is opened once the server has replied, even with an empty reply.
            Intent i = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(i);

        }
        /**
         * Joins the lines without separators, so a body "OK\nSaved" becomes "OKSaved"; it decodes
         * with the platform's default charset, and an empty body gives an empty builder, not null.
         */
        private StringBuilder inputStreamToString(InputStream is) throws IOException {
            String line = "";
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            return total;
        }
    }
}
