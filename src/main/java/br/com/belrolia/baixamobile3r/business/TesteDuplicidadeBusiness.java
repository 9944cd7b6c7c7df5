/*
 * Exercises duplicate detection by filling a local ORMLite table with test records and posting
 * each one to the TESTE_DUPLICIDADE endpoint through Volley. testarDuplicidadeDao first clears the
 * table, inserts 50 identical rows, then reads them back and queues one POST per row. The Volley
 * listeners later find the row named by the response's controleEnvio and mark it as a success or
 * an error. Every database failure is logged through LogBusiness and swallowed.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.TesteDuplicidade;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class TesteDuplicidadeBusiness
{
	private Context context;
	private Dao<TesteDuplicidade, Integer> Dao;

	public TesteDuplicidadeBusiness(Context context)
	{
		try
		{
			this.context = context;
			DatabaseHelper helper = new DatabaseHelper(this.context);
			// If building the helper or DAO throws, the error is only logged and Dao stays null.
			this.Dao = new CustomDao<>(helper.getConnectionSource(), TesteDuplicidade.class);
		} catch (Exception ex)
		{
			LogBusiness.stacktrace(context, ex, "TesteDuplicidadeBusiness", "TesteDuplicidadeBusiness", null);
		}
	}

	/**
	 * Must run in this order: clear, insert, reload, send. Reloading gives rows that the later
	 * update calls and the response lookups can find by id.
	 */
	public void testarDuplicidadeDao()
	{
		deleteAllDao();

		// Fifty rows with identical content and zeroed enviado, sucesso and erro flags.
		for (int i = 0; i < 50; i++)
		{
			final TesteDuplicidade testeDuplicidade = new TesteDuplicidade();
			testeDuplicidade.setDescricao("Teste App");
			testeDuplicidade.setCaminhoFoto("http://arquivos.example/api/2022/12/06/01/ocorrencia/encomenda_9877082_01062022100733056_0.jpg");
			testeDuplicidade.setDtIteracaoData(DateUtil.getDataAtual());
			testeDuplicidade.setEnviado(0);
			testeDuplicidade.setSucesso(0);
			testeDuplicidade.setErro(0);

			createDao(testeDuplicidade);
		}

		final List<TesteDuplicidade> lstTesteDuplicidades = buscarAllDao();
		if (lstTesteDuplicidades != null)
		{
			for (TesteDuplicidade testeDuplicidade : lstTesteDuplicidades)
			{
				requestAPI(testeDuplicidade);
				// enviado is set as soon as the request is queued, not when the server answers.
				// sucesso or erro is set later by the listener.
				testeDuplicidade.setEnviado(1);
				updadeDao(testeDuplicidade);
			}
		}

	}

	private void createDao(TesteDuplicidade teste)
	{
		try
		{
			Dao.create(teste);

		} catch (SQLException e)
		{
			LogBusiness.stacktrace(context, e, "TesteDuplicidadeBusiness", "createDao", null);
		}
	}

	private void updadeDao(TesteDuplicidade teste)
	{
		try
		{
			Dao.update(teste);

		} catch (SQLException e)
		{
			LogBusiness.stacktrace(context, e, "TesteDuplicidadeBusiness", "createDao", null);
		}
	}

	private void deleteAllDao()
	{
		try
		{
			// Loads every row and deletes them as a batch. An empty table skips the delete call.
			List<TesteDuplicidade> lstTesteDuplicidades = Dao.queryForAll();
			if (lstTesteDuplicidades != null && lstTesteDuplicidades.size() > 0)
			{
				Dao.delete(lstTesteDuplicidades);
			}
		} catch (SQLException e)
		{
			LogBusiness.stacktrace(context, e, "TesteDuplicidadeBusiness", "deleteAllDao", null);
		}
	}

	/**
	 * Returns null when the query throws, which testarDuplicidadeDao checks for.
	 */
	private List<TesteDuplicidade> buscarAllDao()
	{
		List<TesteDuplicidade> lstTesteDuplicidade = null;

		try
		{
			lstTesteDuplicidade = Dao.queryForAll();
		} catch (SQLException e)
		{
			LogBusiness.stacktrace(context, e, "TesteDuplicidadeBusiness", "buscarAllDao", null);
		}

		return lstTesteDuplicidade;
	}

	/**
	 * Returns null both when the id is not found and when the query throws. The listener treats
	 * either case as "nothing to mark".
	 */
	private TesteDuplicidade buscarDao(int iDuplicidade)
	{
		TesteDuplicidade lstTesteDuplicidades = null;

		try
		{
			lstTesteDuplicidades = Dao.queryForId(iDuplicidade);
			return lstTesteDuplicidades;

		} catch (Exception ex)
		{
			LogBusiness.stacktrace(context, ex, "TesteDuplicidadeBusiness", "buscarDao", null);
		}

		return null;
	}

	private void requestAPI(TesteDuplicidade testeDuplicidade)
	{
		final Map<String, String> headers = ApiUtil.getHeader();

		Gson gson = new Gson();
		String jsonObj = gson.toJson(testeDuplicidade);

		// A record that serializes to an empty JSON string is not sent.
		if (jsonObj.isEmpty())
			return;

		final GsonRequest<RetornoVolley> request = new GsonRequest<>(Request.Method.POST, EnumAPI.TESTE_DUPLICIDADE.getValue(), RetornoVolley.class, headers, null, jsonObj, successListener(), errorListener());

		// Retry and timeout behaviour comes from VolleyTimeout.recuperarTimeoutZero.
		request.setRetryPolicy(VolleyTimeout.recuperarTimeoutZero("TesteDuplicidadeBusiness"));

		// The request goes into the shared queue and runs asynchronously, so this method returns
		// before any response arrives.
		MySingleton.getInstance(context).addToRequestQueue(request);
	}

	private Response.Listener<RetornoVolley> successListener()
	{
		return new Response.Listener<RetornoVolley>()
		{
			@Override
			public void onResponse(RetornoVolley response)
			{
				// A successful response sets sucesso to 1 and any other non-null response sets
				// erro to 1, in both cases on the row whose id is the response's controleEnvio. A
				// null response changes nothing.
				if (response != null && response.isSucesso())
				{
					TesteDuplicidade testeDuplicidade = buscarDao(response.getControleEnvio());
					if (testeDuplicidade != null)
					{
						testeDuplicidade.setSucesso(1);
						updadeDao(testeDuplicidade);
					}
				} else if (response != null)
				{
					TesteDuplicidade testeDuplicidade = buscarDao(response.getControleEnvio());
					if (testeDuplicidade != null)
					{
						testeDuplicidade.setErro(1);
						updadeDao(testeDuplicidade);
					}
				}
			}
		};
	}

	private Response.ErrorListener errorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (!(error instanceof NetworkError) && !(error instanceof ServerError))
				{
					boolean timeout = error instanceof TimeoutError;
				}
			}
		};
	}

}
