package in.brabevel.easyEnterprise.printer.epsonThermal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.brabevel.easyEnterprise.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The thermal printer screen: sends PrintBillData's receipt as plain text to the printer at the
 * address typed in (host, or host:port; raw printing port 9100 when no port is given).
 */
public class PrinterMainActivity extends Activity {

	static final int RAW_PORT = 9100;
	EditText addressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_main);
		addressTxt = (EditText) findViewById(R.id.printerAddress);
	}

	/**
	 * Reads the receipt on the main thread, sends it on a worker thread, and reports the result as
	 * a toast.
	 */
	public void printReceipt(View v) {
		final String address = addressTxt.getText().toString().trim();
		// Taken before the worker starts, so the text is the bill as it stood at the tap.
		final String receipt = PrintBillData.getInstance(this).getText();
		// The socket may not be used on the main thread; the answer comes back to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// The last colon splits the port off, so "host:9101" gives port 9101. Without a
				// colon the port is 9100.
				int colon = address.lastIndexOf(':');
				// The socket closes when this block ends, whether the write succeeded or failed.
				try (Socket socket = new Socket()) {
					String host = colon < 0 ? address : address.substring(0, colon);
					// A non-numeric or out-of-range port throws, and the catch below reports it as
					// a failed print.
					int port = colon < 0 ? RAW_PORT : Integer.parseInt(address.substring(colon + 1));
					// Waits at most 5 seconds for the printer to accept the connection.
					socket.connect(new InetSocketAddress(host, port), 5000);
					OutputStream out = socket.getOutputStream();
					out.write(receipt.getBytes(StandardCharsets.UTF_8));
					out.flush();
					result = "Bill printed";
				} catch (Exception e) {
					result = "Print failed: " + e.getMessage();
				}
				// A final copy, so the inner Runnable can read it.
				final String message = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
}
