/*
 * Shows a dialog that lists SMS entries through SMSAdapter inside the dialog_sms layout.
 */
package br.com.belrolia.baixamobile3r.sms;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.belrolia.baixamobile3r.R;

import java.util.List;

public class SMSDialog extends DialogFragment {

    public static final String TAG = "SMSDialog";
    private List< SMS > smsList;

    /**
     * Leaves smsList null, which is also the state after the framework recreates the fragment
     * through this constructor; the dialog then shows the layout with no adapter.
     */
    public SMSDialog() {
    }

    public SMSDialog( List< SMS > smsList ) {
        this.smsList = smsList;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        View view = getActivity().getLayoutInflater().inflate( R.layout.dialog_sms, null );
        // With a null or empty list the ListView gets no adapter and stays blank.
        if( smsList != null && smsList.size() > 0 ) {
            SMSAdapter adapter = new SMSAdapter( getContext(), smsList );
            ListView lvSms = view.findViewById( R.id.lv_sms );
            lvSms.setAdapter( adapter );
        }
        builder.setView( view );
        return builder.create();
    }
}
