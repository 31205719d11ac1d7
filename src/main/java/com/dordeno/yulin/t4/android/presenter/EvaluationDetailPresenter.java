/*
 * Fetches one order's evaluation on a background AsyncTask and delivers it and its comment list to
 * an OnEvaluateListener on the UI thread. loadEvaluationDetail stores the order id and starts a
 * task, and the task copies the id when it is constructed.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.os.AsyncTask;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelEvaluation;

import java.util.List;

/**
 * 评价详情Presenter
 *
 */
public class EvaluationDetailPresenter {
    private OnEvaluateListener mEvaluateListener;
    /**
     * Each task copies this field when it is created, so a later call does not change the id an
     * earlier task fetches.
     */
    private String order_id;

    public EvaluationDetailPresenter(OnEvaluateListener listener) {
        mEvaluateListener = listener;
    }

    public void loadEvaluationDetail(String order_id) {
        this.order_id = order_id;
        new getEvaDetailTask().execute();
    }

    class getEvaDetailTask extends AsyncTask<Void, Void, ModelEvaluation> {
        private final String taskOrderId = EvaluationDetailPresenter.this.order_id;

        @Override
        protected ModelEvaluation doInBackground(Void... params) {
            ModelEvaluation modelEvaluation = null;
            try {
                Api.OrderApi orderApi = new Api.OrderApi();
                // The second argument is always 0 here; any exception makes doInBackground return
                // null.
                modelEvaluation = orderApi.getEvaluateInfo(taskOrderId, 0);
            } catch (Exception e) {
                return null;
            }
            return modelEvaluation;
        }

        @Override
        protected void onPostExecute(ModelEvaluation modelEvaluation) {
            // On a null result, whether from an error or an empty reply, neither listener method
            // is called, so the view gets no failure signal.
            if (modelEvaluation != null) {
                // setEvaluationDetail runs before setCommentsList, both on the main thread after
                // the fetch finishes.
                mEvaluateListener.setEvaluationDetail(modelEvaluation);
                mEvaluateListener.setCommentsList(modelEvaluation.getEvaluate_comments());
            }
        }
    }

    public interface OnEvaluateListener {
        void setEvaluationDetail(ModelEvaluation wholeEvaluation);

        void addComment(ModelEvaluation ModelEvaluation);

        void setCommentsList(List<ModelEvaluation> listEvaluation);
    }
}
