/*
 * Holds one question record as mutable fields, each with a getter and setter, and no behaviour
 * beyond storing and returning values. It carries the asker's name, uid and profile url, a subject
 * and topic, a long and a short form of the text, a date and four counters. Setters accept any
 * value, including null and negative numbers. The class implements Serializable without a declared
 * serialVersionUID, so its serialized form follows its field list.
 */
package com.example.tapiwa.zimsecprep.QuestionsData;

import java.io.Serializable;

public class Question implements Serializable {

    private String longForm, shortForm, subject, topic,
            who_asked_name, who_asked_uid, who_asked_profile_url, questionKey;
    private long date_added;
    /**
     * All four counters start at 0 and stay there until a setter is called; nothing here
     * increments them, so num_answers is not kept in step with any answers held elsewhere.
     */
    private int num_shares, searchCount, num_answers, num_likes;
    /**
     * The explicit empty constructor leaves every string null, date_added at 0 and every count at
     * 0; objects are filled in afterwards through the setters.
     */
    public Question(){}

    public String getWho_asked_profile_url() {
        return who_asked_profile_url;
    }

    public void setWho_asked_profile_url(String who_asked_profile_url) {
        this.who_asked_profile_url = who_asked_profile_url;
    }

    public int getNum_likes() {
        return num_likes;
    }

    public void setNum_likes(int num_likes) {
        this.num_likes = num_likes;
    }

    public int getNum_answers() {
        return num_answers;
    }

    public void setNum_answers(int num_answers) {
        this.num_answers = num_answers;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public int getNum_shares() {
        return num_shares;
    }

    public void setNum_shares(int num_shares) {
        this.num_shares = num_shares;
    }

    public String getLongForm() {
        return longForm;
    }

    public void setLongForm(String longForm) {
        this.longForm = longForm;
    }

    public String getShortForm() {
        return shortForm;
    }

    public void setShortForm(String shortForm) {
        this.shortForm = shortForm;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getWho_asked_name() {
        return who_asked_name;
    }

    public void setWho_asked_name(String who_asked_name) {
        this.who_asked_name = who_asked_name;
    }

    public String getWho_asked_uid() {
        return who_asked_uid;
    }

    public void setWho_asked_uid(String who_asked_uid) {
        this.who_asked_uid = who_asked_uid;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public long getDate_added() {
        return date_added;
    }
}
