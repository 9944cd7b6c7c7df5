/*
 * Feeds a ListView with one row per photo of an order. Each row shows the photo type's description
 * with a two-digit running number, the image decoded from its Base64 text, and a remove icon.
 * Removing asks for confirmation, then deletes the record through FotoBusiness, drops it from the
 * adapter's own list and redraws the rows, so the database and the screen change together.
 */
package br.com.belrolia.baixamobile3r.foto;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;

import java.util.ArrayList;

public class AdapterListaFotos extends BaseAdapter {

    Context context;
    /**
     * Held by reference as passed in; the activity builds a fresh ArrayList for each adapter, and
     * removals made here change only that list.
     */
    ArrayList<Foto> arrayFotos;

    public AdapterListaFotos(Context context, ArrayList<Foto> arrayOcorrencias) {
        this.context = context;
        this.arrayFotos = arrayOcorrencias;
    }

    @Override
    public int getCount() {
        return arrayFotos.size();
    }

    @Override
    public Foto getItem(int position) {
        return arrayFotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts when an earlier photo is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        // Rows are recycled: a passed-in view is reused, and every widget is set again below so
        // nothing from a previous photo stays visible.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_lista_foto, parent, false);
        }

        TextView textTipoFoto = view.findViewById(R.id.text_tipo_foto);
        ImageView imageFoto = view.findViewById(R.id.imageView_foto);
        ImageView imageRemover = view.findViewById(R.id.imageView_remover);

        final Foto item = getItem(position);

        EnumTipoFoto enumTipoFoto = EnumTipoFoto.getEnumTipoFoto(item.getTipoFoto());
        Bitmap bitmap = ImagemUtil.base64ToImageBitmap(item.getBase64());
        String nomenclatura = "";

        // Zero-pads the 1-based row number to two digits: position 0 gives "01", position 8 gives
        // "09", position 9 gives "10".
        if (position + 1 < 10)
            nomenclatura = "0" + (position + 1);
        else
            nomenclatura = String.valueOf(position + 1);

        textTipoFoto.setText(enumTipoFoto.getDescricao() + " " + nomenclatura);
        imageFoto.setImageBitmap(bitmap);

        view.setTag(position);
        // The listener captures this call's item and position, and a new listener replaces the old
        // one each time the row is bound.
        imageRemover.setOnClickListener((View v) -> {
            new AlertDialog.Builder(context)
                    .setTitle("Excluir")
                    .setMessage("Deseja excluir a imagem?")
                    .setCancelable(false)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The database delete goes by the captured record, the list removal by
                            // position, and notifyDataSetChanged then redraws from the shortened
                            // list.
                            new FotoBusiness(context).delete(item);
                            arrayFotos.remove(position);
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        });

        return view;
    }
}
