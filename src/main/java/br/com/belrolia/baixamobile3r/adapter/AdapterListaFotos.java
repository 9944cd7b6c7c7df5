/*
 * Shows Foto records as rows with a label, an optional upload error, a bitmap loaded from the
 * photo's file path and a delete button. The label joins the photo type's description with a
 * two-digit position number, and the error text appears only when getErroAzure is non-empty.
 * Deleting asks for confirmation first. It then removes the record through FotoDao, removes the
 * item from the shared backing list and calls notifyDataSetChanged so the list redraws and
 * renumbers.
 */
package br.com.belrolia.baixamobile3r.adapter;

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
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.StringUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterListaFotos extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and changed in place when a photo is deleted.
     */
    private ArrayList<Foto> arrayFotos;

    public AdapterListaFotos(Context context, ArrayList<Foto> arrayFotos) {
        this.context = context;
        this.arrayFotos = arrayFotos;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView;
        if (convertView == null) {
            // inflamos o layout só uma vez
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_lista_foto, parent, false);
        } else { // reaproveitamos o layout inflado.
            rootView = convertView;
        }

        TextView tvTipoFoto = rootView.findViewById(R.id.text_tipo_foto);
        TextView tvErroFoto = rootView.findViewById(R.id.text_erro_foto);
        ImageView imageFoto = rootView.findViewById(R.id.imageView_foto);

        ImageView imageRemover = rootView.findViewById(R.id.imageView_remover);

        Foto foto = getItem(position);

        EnumTipoFoto enumTipoFoto = EnumTipoFoto.getEnumTipoFoto(foto.getTipoFoto());
        Bitmap bitmap;
        try {

            // Numbering starts at position + 1 and is zero-padded below 10: position 0 gives "01"
            // and position 9 gives "10".
            String numeroTipo = position + 1 < 10 ? "0" + (position + 1) : String.valueOf(position + 1);

            tvTipoFoto.setText(enumTipoFoto.getDescricao() + " " + numeroTipo);

            if (!StringUtils.isNullOrEmpty(foto.getErroAzure())) {
                tvErroFoto.setVisibility(View.VISIBLE);
                tvErroFoto.setText(foto.getErroAzure());
            } else {
                tvErroFoto.setVisibility(View.GONE);
            }

            // The file path and the 640 by 480 dimensions are passed to ImagemUtil.obterBitmap.
            bitmap = ImagemUtil.obterBitmap(foto.getCaminho(), 640, 480);
            imageFoto.setImageBitmap(bitmap);
            // guarda a posição na tag do nosso view.
            rootView.setTag(position);

        } catch (Exception ex) {
            // A failure while loading or labelling is logged and the image cleared; the delete
            // button below is still wired.
            imageFoto.setImageBitmap(null);
            LogBusiness.stacktrace(context, ex, "AdapterListaFotos", "getView", null);
        }

        // The listener captures this call's foto and position, so the removal index is the
        // position the row had when it was drawn.
        imageRemover.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("Excluir")
                    .setMessage("Deseja excluir a imagem?")
                    .setCancelable(false)
                    .setPositiveButton("Sim",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The record is deleted from storage first, then from the
                                    // in-memory list, and the adapter is then notified so the rows
                                    // are rebuilt with shifted positions.
                                    new FotoDao(context).delete(foto);
                                    arrayFotos.remove(position);
                                    notifyDataSetChanged();

                                    Toasty.success(context, "Excluido com sucesso").show();
                                }
                            }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Não" only closes the dialog and leaves the photo and the list unchanged.
                    dialog.dismiss();
                }
            })
                    .show();
        });

        return rootView;
    }
}
