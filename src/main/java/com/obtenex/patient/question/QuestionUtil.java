/*
 * Sends five questionnaire requests under the /paper path. Each method fills a WebParam, calls the
 * inherited query with its own command number and unpacks the reply in a callback. Every callback
 * reports onResult(false, state, msg) when state is non-zero or the body is null. Otherwise it
 * parses one JSON array from the body into a bean list for onResult(true, state, list). Reply keys
 * and bean types differ by call: LIST to Question, list to QuestionDetail, ANSWERLIST to
 * PatientQuestion and PAPERLIST to Papers.
 */
package com.obtenex.patient.question;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.Papers;
import com.obtenex.patient.bean.PatientQuestion;
import com.obtenex.patient.bean.Question;
import com.obtenex.patient.bean.QuestionDetail;

import java.util.List;

/**
 * @Title: QuestionUtil
 * @Description: 有关问卷记录
 */
public class QuestionUtil extends Web implements IQuestionUtil
{

    private static final String url = "/paper";
    /**
     * quest_cmd serves getQuestList, quest_detail_cmd getQuestDetail, patient_quest_cmd
     * getPatientQuest, questionnaire_record_cmd getQuestionnaireRecord and get_qu_cmd
     * getQuestionByDieaseId.
     */
    private static final int quest_cmd = 40001;
    private static final int quest_detail_cmd = 40002;
    private static final int patient_quest_cmd = 40003;
    private static final int questionnaire_record_cmd = 40004;
    private static final int get_qu_cmd = 40005;

    public QuestionUtil()
    {
        super(url);
    }

    @Override
    public void getQuestList(long userId, String diease, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // diease is passed to put without a null or empty check.
        param.put("diease", diease);
        query(quest_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // Only state and a null body are checked, so an empty body string goes on to
                // parsing.
                if (state != 0 || body == null)
                {
                    System.out.println("获取问卷列表失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    // The questions sit under the uppercase LIST key; getQuestionByDieaseId reads
                    // the same key into the same Question type.
                    String s = jsonObject.getString("LIST");
                    List<Question> list = JSON.parseArray(s, Question.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }

    /**
     * 获取问卷下所有问题以及选项
     * @param paperId
     * @param patientid
     * @param listener
     */
    @Override
    public void getQuestDetail(long paperId, int patientid, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("paperId",paperId);
        // The patient id goes out under the all-lowercase key patientid, unlike the patientId key
        // used in MeasureUtil and MedicalRecordUtil.
        param.put("patientid",patientid);
        query(quest_detail_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {
                    System.out.println("获取问卷下所有问题以及选项失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    // Here the key is lowercase list, so a reply like {"list":[{...}]} yields a
                    // one-element List<QuestionDetail>.
                    String s = jsonObject.getString("list");
                    List<QuestionDetail> list = JSON.parseArray(s, QuestionDetail.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }

    /**
     * 获取患者的问卷所有题目答题结果
     * @param paperId
     * @param listener
     */
    @Override
    public void getPatientQuest(long paperId, int userId, int recordId,final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("paperId", paperId);
        param.put("userId",userId);
        // paperId is a long while userId and recordId are ints, and all three go into the one
        // request.
        param.put("recordId",recordId);
        query(patient_quest_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {
                    System.out.println("获取患者的问卷所有题目答题结果失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    // Answers come from the ANSWERLIST key as PatientQuestion beans.
                    String s = jsonObject.getString("ANSWERLIST");
                    List<PatientQuestion> list = JSON.parseArray(s, PatientQuestion.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }

    /**
     * 获取患者问卷记录
     * @param paperId
     * @param listener
     */
    @Override
    public void getQuestionnaireRecord(long userId, int paperId, int page, int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // paperId is an int here though the other methods take it as a long; page and pageSize go
        // out without a range check.
        param.put("paperId",paperId);
        param.put("page",page);
        param.put("pageSize",pageSize);
        query(questionnaire_record_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {
                    System.out.println("获取患者问卷记录失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    // Records come from the PAPERLIST key as Papers beans.
                    String s = jsonObject.getString("PAPERLIST");
                    List<Papers> list = JSON.parseArray(s, Papers.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }

    @Override
    public void getQuestionByDieaseId(long userid, String dieaseId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userid);
        // dieaseId is a String sent under its own key dieaseId, whereas getQuestList sends a
        // diease value; both replies are read the same way.
        param.put("dieaseId",dieaseId);
        query(get_qu_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {

                    System.out.println("根据病种ID获取问卷列表失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    String s = jsonObject.getString("LIST");
                    List<Question> list = JSON.parseArray(s, Question.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }
}
