/*
 * Binds a list of SMS entries to rows of item_list_sms, each row showing a reply date and a
 * message text. Rows are reused through a Holder stored as the view's tag, so the two TextView
 * lookups happen only when a row is first inflated.
 */
package br.com.belrolia.baixamobile3r.sms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;

import java.util.List;

public class SMSAdapter extends ArrayAdapter< SMS > {

    /**
     * getCount, getItem and getView all read this reference, so the list passed to the constructor
     * stays the data source.
     */
    private List< SMS > smsList;

    SMSAdapter( Context context, List< SMS > smsList ) {
        super( context, R.layout.item_list_sms, smsList );
        this.smsList = smsList;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        Holder holder;
        if( convertView == null ) {
            convertView = View.inflate( getContext(), R.layout.item_list_sms, null );
            holder = new Holder( convertView );
            convertView.setTag( holder );
        } else {
            holder = ( Holder ) convertView.getTag();
        }
        SMS sms = smsList.get( position );
        // A null entry leaves a reused row showing the text it held before.
        if( sms != null ) {
            holder.tvDateSms.setText( sms.getDataResposta() );
            holder.tvMessageSms.setText( sms.getMensagem() );
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return smsList.size();
    }

    @Override
    public SMS getItem( int position ) {
        return smsList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    public static class Holder {

        private TextView tvDateSms;
        private TextView tvMessageSms;

        Holder( View convertView ) {
            this.tvDateSms = convertView.findViewById( R.id.tv_date_sms );
            this.tvMessageSms = convertView.findViewById( R.id.tv_message_sms );
        }
    }

}
