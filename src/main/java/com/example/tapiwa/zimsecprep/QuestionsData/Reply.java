/*
 * Holds one reply record as private fields behind getters and setters, with no validation or
 * derived values. Unlike Answer and Question it does not implement Serializable, so handing it to
 * Java object serialization throws NotSerializableException.
 */
package com.example.tapiwa.zimsecprep.QuestionsData;

/**
 * Class of data type Reply.
 * Used to store data for a reply to an answer.
 */

public class Reply {
    /**
     * answer_key is the only link to an answer and is an unchecked string; reply_key is likewise
     * only what a caller sets.
     */
    private String reply_key, answer_key;
    private String who_replied_name, who_replied_uid, reply_text, who_replied_profile_url, subject;
    /**
     * date_replied starts at 0 and holds whatever value the caller passes; no clock is read here.
     */
    private long date_replied;
    /**
     * reply_num_likes is stored as given, so a caller must raise it with a get followed by a set.
     */
    private int reply_num_likes;

    public String getWho_replied_profile_url() {
        return who_replied_profile_url;
    }

    public void setWho_replied_profile_url(String who_replied_profile_url) {
        this.who_replied_profile_url = who_replied_profile_url;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getReply_num_likes() {
        return reply_num_likes;
    }

    public void setReply_num_likes(int reply_num_likes) {
        this.reply_num_likes = reply_num_likes;
    }

    public String getAnswer_key() {
        return answer_key;
    }

    public String getReply_key() {
        return reply_key;
    }

    public void setReply_key(String reply_key) {
        this.reply_key = reply_key;
    }

    public void setAnswer_key(String answer_key) {
        this.answer_key = answer_key;
    }

    public String getWho_replied_name() {
        return who_replied_name;
    }

    public void setWho_replied_name(String who_replied_name) {
        this.who_replied_name = who_replied_name;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getWho_replied_uid() {
        return who_replied_uid;
    }

    public void setWho_replied_uid(String who_replied_uid) {
        this.who_replied_uid = who_replied_uid;
    }

    public long getDate_replied() {
        return date_replied;
    }

    public void setDate_replied(long date_replied) {
        this.date_replied = date_replied;
    }
}
