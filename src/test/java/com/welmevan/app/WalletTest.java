/*
 * Robolectric tests drive a logged-in member's eWallet screens through the UI and check what the
 * screens and dialogs show. Each test begins at the wallet list, opens one wallet's statement, and
 * for transfer or withdraw taps that statement's icon to reach the form, so the calls must run in
 * that order. Each step waits with idleUntil for the server's data to appear before going on.
 * After a transaction, balances are read from the server's state rather than from the screen.
 */
package com.welmevan.app;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-wallet jobs from the member menu: wallet list, statement and search, transfer, withdraw. */
public class WalletTest extends AppTestCase {

    @Test
    public void walletListOpensStatementAndSearch() {
        // rows yields the header first, so the three rows asserted here are the header, EW and CW.
        Activity wallets = walletList();
        assertEquals(Arrays.asList("Wallet|Balance", "EW|1500.00", "CW|300.00"), rows(wallets.findViewById(R.id.table_tl)));

        // Index 0 is the first data row, EW, whose statement sums to the 1500.00 shown in the
        // list.
        Activity statement = openWallet(wallets, 0);
        assertEquals(Arrays.asList("Date|Description|In|Out|Balance",
                "2024-04-01|Opening balance|1000.00|0.00|1000.00",
                "2024-04-15|Sponsor bonus March|650.00|0.00|1650.00",
                "2024-05-02|Product purchase SO-1003|0.00|150.00|1500.00"), rows(statement.findViewById(R.id.ewallet_tl)));

        EditText search = statement.findViewById(R.id.ewallet_et_search);
        search.setText("sponsor bonus");
        // The search runs from the keyboard's search action rather than from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The filtered rows arrive later, so the test waits for the header plus the single match
        // before reading entry 1.
        idleUntil(() -> rows(statement.findViewById(R.id.ewallet_tl)).size() == 2);
        assertEquals("2024-04-15|Sponsor bonus March|650.00|0.00|1650.00", rows(statement.findViewById(R.id.ewallet_tl)).get(1));
    }

    @Test
    public void transferMovesTheAmountToTheRecipientsWallet() {
        Activity transfer = openForm(0, R.id.ewallet_iv_transfer, R.id.transfer_webview_footer);
        fillTransfer(transfer, "KLN0002", "200", "1234");
        // The amount "200" comes back as 200.00; EW is the wallet the form was opened from, and CW
        // is the target chosen in fillTransfer.
        assertEquals("Transfer 200.00 from EW to KLN0002 (CW)?", confirm(transfer));
        assertEquals("Transaction Successful", proceed());
        // EW drops by the amount, 1500.00 − 200 = 1300.00, so the recipient's CW must have held
        // 120.00 before the transfer.
        assertEquals("1300.00", balance("KLN0001", "EW"));
        assertEquals("320.00", balance("KLN0002", "CW"));
    }

    @Test
    public void transferWithAWrongPinShowsTheServersErrorAndMovesNothing() {
        Activity transfer = openForm(0, R.id.ewallet_iv_transfer, R.id.transfer_webview_footer);
        fillTransfer(transfer, "KLN0002", "200", "9999");
        // The wrong PIN gets past the client's checks, and confirm returns the server's error
        // text.
        assertEquals("Invalid PIN", confirm(transfer));
        assertEquals("1500.00", balance("KLN0001", "EW"));
    }

    @Test
    public void transferWithoutAnAmountIsRefusedBeforeAnyRequest() {
        Activity transfer = openForm(0, R.id.ewallet_iv_transfer, R.id.transfer_webview_footer);
        fillTransfer(transfer, "KLN0002", "", "1234");
        // With the amount empty, the message and the latest alert dialog's title both come from
        // the form's own check.
        assertEquals("Please fill up all fields", confirm(transfer));
        assertEquals("Transfer Submission Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void withdrawTakesTheAmountFromTheWallet() {
        // Index 1 is CW, whose balance starts at 300.00 in the list.
        Activity withdraw = openForm(1, R.id.ewallet_iv_withdraw, R.id.withdraw_webview_footer);
        type(withdraw, R.id.withdraw_et_amount, "50");
        type(withdraw, R.id.withdraw_et_pin, "1234");
        assertEquals("Withdraw 50.00 from CW?", confirm(withdraw));
        assertEquals("Transaction Successful", proceed());
        // 300.00 − 50 = 250.00.
        assertEquals("250.00", balance("KLN0001", "CW"));
    }

    /** Member menu → eWallet: the wallet list once the server's balances show. */
    private static Activity walletList() {
        Activity wallets = follow(tapMemberMenu(logIn("alice", "alice123"), "eWallet"));
        // Three rows means the header plus both wallets, so the server's balances have arrived.
        idleUntil(() -> rows(wallets.findViewById(R.id.table_tl)).size() == 3);
        return wallets;
    }

    /** Taps the row of the wallet list at {@code index} and waits for the statement. */
    private static Activity openWallet(Activity wallets, int index) {
        // The rows of the wallet table carry ids from 200 upward, so index 0 is the view with id
        // 200.
        wallets.findViewById(R.id.table_tl).findViewById(200 + index).performClick();
        Activity statement = follow(wallets);
        // More than one row means at least one transaction has appeared below the header.
        idleUntil(() -> rows(statement.findViewById(R.id.ewallet_tl)).size() > 1);
        return statement;
    }

    /** Wallet list → wallet at {@code index} → the statement's transfer or withdraw icon; waits for the server's footer HTML. */
    private static Activity openForm(int index, int icon, int footer) {
        Activity statement = openWallet(walletList(), index);
        statement.findViewById(icon).performClick();
        Activity form = follow(statement);
        // The form counts as ready only once its footer WebView has had HTML loaded into it.
        idleUntil(() -> shadowOf((WebView) form.findViewById(footer)).getLastLoadData() != null);
        return form;
    }

    /** Recipient, amount, PIN, and target wallet CW from the spinner. */
    private static void fillTransfer(Activity transfer, String to, String amount, String pin) {
        type(transfer, R.id.transfer_et_to, to);
        type(transfer, R.id.transfer_et_amount, amount);
        type(transfer, R.id.transfer_et_pin, pin);
        ((Spinner) transfer.findViewById(R.id.transfer_sp_wallet)).setSelection(2);
        // The form copies the spinner's choice into a text field, so the test waits until that
        // field reads CW.
        idleUntil(() -> "CW".equals(((TextView) transfer.findViewById(R.id.transfer_et_wallet)).getText().toString()));
    }

    /** A wallet's balance in the server's state: the sum of its transactions, in minus out. */
    private static String balance(String member, String wallet) {
        BigDecimal b = BigDecimal.ZERO;
        // The path runs companies → KLN → members → member → wallets → the wallet's array of
        // transactions.
        for (JsonElement t : server.state().getAsJsonObject("companies").getAsJsonObject("KLN").getAsJsonObject("members")
                .getAsJsonObject(member).getAsJsonObject("wallets").getAsJsonArray(wallet)) {
            // For KLN0001's EW this gives 1000.00 + 650.00 − 150.00 = 1500.00, matching the
            // statement.
            b = b.add(t.getAsJsonObject().get("in").getAsBigDecimal()).subtract(t.getAsJsonObject().get("out").getAsBigDecimal());
        }
        // setScale(2) has no rounding mode, so any amount with more than two decimals would throw
        // ArithmeticException rather than round.
        return b.setScale(2).toPlainString();
    }
}
