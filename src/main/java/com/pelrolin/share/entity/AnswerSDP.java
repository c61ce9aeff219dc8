package com.pelrolin.share.entity;

public class AnswerSDP {
    private String answersdp;

    public String getAnswersdp() {
        return answersdp;
    }

    public void setAnswersdp(String answersdp) {
        this.answersdp = answersdp;
    }

}
