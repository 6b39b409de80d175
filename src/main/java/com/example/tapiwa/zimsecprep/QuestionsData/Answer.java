/*
 * Holds one answer record as plain mutable fields, each with a getter and setter, and no logic
 * between them. Nothing is computed or checked: every setter stores its argument as given, so null
 * strings and negative counts pass through. Fields that were never set read back as null, 0 or
 * false. It implements Serializable without declaring a serialVersionUID, so the default UID, and
 * with it the serialized form, depends on the class's fields.
 */
package com.example.tapiwa.zimsecprep.QuestionsData;

import java.io.Serializable;

public class Answer implements Serializable {
    /**
     * question_key is a plain string; nothing here ties it to a Question or checks that it has
     * been set.
     */
    private String full_answer,
        who_answered_uid, who_answered_name,
        who_answered_profile_url, subject, answerKey, question_key;
    /**
     * The counts are stored, not derived: likes and num_replies change only through their setters,
     * so a caller must read, adjust and write them back itself.
     */
    private int num_replies, likes;
    private boolean certified;

    /**
     * date_answered holds whatever number the caller stores, in whatever unit it uses; the class
     * never reads a clock.
     */
    private long date_answered;

    public String getWho_answered_profile_url() {
        return who_answered_profile_url;
    }

    public void setWho_answered_profile_url(String who_answered_profile_url) {
        this.who_answered_profile_url = who_answered_profile_url;
    }

    public int getLikes() {
        return likes;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getFull_answer() {
        return full_answer;
    }

    public void setFull_answer(String full_answer) {
        this.full_answer = full_answer;
    }

    public String getWho_answered_name() {
        return who_answered_name;
    }

    public void setWho_answered_name(String who_answered_name) {
        this.who_answered_name = who_answered_name;
    }

    public String getWho_answered_uid() {
        return who_answered_uid;
    }

    public void setWho_answered_uid(String who_answered_uid) {
        this.who_answered_uid = who_answered_uid;
    }

    public long getDate_answered() {
        return date_answered;
    }

    public void setDate_answered(long date_answered) {
        this.date_answered = date_answered;
    }

    public int getNum_replies() {
        return num_replies;
    }

    public void setNum_replies(int num_replies) {
        this.num_replies = num_replies;
    }

    public boolean isCertified() {
        return certified;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public String getQuestion_key() {
        return question_key;
    }

    public void setQuestion_key(String question_key) {
        this.question_key = question_key;
    }
}
