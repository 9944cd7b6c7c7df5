/*
 * Manages scheduling state for timer tasks, kept as one SituacaoTimerTask row per EnumTimeTask
 * value. obterTime converts an interval to milliseconds. ativarDesativarTask switches a task on or
 * off and says whether it should be restarted. marcarProcessamento records that a run has started
 * or finished. taskRodando uses an attempt counter to decide whether a run marked as active should
 * still be treated as running.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.dao.SituacaoTimerTaskDao;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;

import java.util.List;

public class TimerTaskBusiness
{
	private final SituacaoTimerTaskDao business;

	public TimerTaskBusiness(Context context)
	{
		business = new SituacaoTimerTaskDao(context);
	}

	/**
	 * Converts to milliseconds. Minutes multiply by 60000 and hours by 3600000, so 5 minutes gives
	 * 300000. Any other unit falls back to one minute, 60000, whatever time is.
	 */
	public int obterTime(int time, EnumTimeTask enumTimeTask)
	{
		int newTime = 60 * 1000;

		if (enumTimeTask.equals(EnumTimeTask.SEGUNDOS))
			newTime = time * 1000;
		else if (enumTimeTask.equals(EnumTimeTask.MINUTOS))
			newTime = time * 6 * 10 * 1000;
		else if (enumTimeTask.equals(EnumTimeTask.HORA))
			newTime = time * 6 * 10 * 6 * 10 * 1000;

		System.out.println("Time: " + newTime);
		return newTime;
	}

	/**
	 * Returns true only when the row exists, is switched on, is marked running and has a non-null
	 * attempt count below 2, and in that case it counts one more attempt. After
	 * marcarProcessamento(true) sets the count to 1, the first check returns true and stores 2,
	 * and the second check returns false.
	 */
	public boolean taskRodando(EnumTimeTask enumTimeTask)
	{
		boolean taskRodando = true;

		final SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());
		if (situacaoTimerTask == null || !situacaoTimerTask.isTaskLigada() || situacaoTimerTask.getQtdTentativas() == null || !situacaoTimerTask.isTaskRodando() || situacaoTimerTask.getQtdTentativas() >= 2)
		{
			taskRodando = false;
		} else
		{
			situacaoTimerTask.setQtdTentativas(situacaoTimerTask.getQtdTentativas() + 1);
			business.salvar(situacaoTimerTask);
		}

		return taskRodando;
	}

	/**
	 * Returns whether the task should be (re)started. A new row returns the requested state. A
	 * real change resets the running flag and returns true. A request matching the current state
	 * returns false.
	 */
	public boolean ativarDesativarTask(EnumTimeTask enumTimeTask, boolean ligarDesligar)
	{
		boolean reiniciarTask = true;
		SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());
		if (situacaoTimerTask == null)
		{
			situacaoTimerTask = new SituacaoTimerTask();
			situacaoTimerTask.setTaskRodando(false);
			situacaoTimerTask.setTaskLigada(ligarDesligar);
			situacaoTimerTask.setIdOperacao(enumTimeTask.getValue());
			business.salvar(situacaoTimerTask);
			reiniciarTask = ligarDesligar;
		} else if (situacaoTimerTask.isTaskLigada() != ligarDesligar)
		{
			situacaoTimerTask.setTaskLigada(ligarDesligar);
			situacaoTimerTask.setTaskRodando(false);
			business.salvar(situacaoTimerTask);
		} else
		{
			reiniciarTask = false;
		}

		return reiniciarTask;
	}

	/**
	 * Does nothing if the task has no row yet. Starting a run resets the attempt count to 1, while
	 * finishing only clears the running flag.
	 */
	public void marcarProcessamento(EnumTimeTask enumTimeTask, boolean isTaskRodando)
	{
		final SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());
		if (situacaoTimerTask != null)
		{
			situacaoTimerTask.setTaskRodando(isTaskRodando);
			if (isTaskRodando)
				situacaoTimerTask.setQtdTentativas(1);
			business.salvar(situacaoTimerTask);
		}
	}

	public List<SituacaoTimerTask> obterTask()
	{
		return business.obterAllTask();
	}
}
