/*
 * Carries the body of a chat-style generation request: a model name, an ordered list of role and
 * content messages, and sampling settings such as temperature, top_k, top_p, repetition penalty, a
 * new-token limit and special token ids. Every field is a boxed type, so a setting that is never
 * set stays null instead of taking 0 or false. The fields keep snake_case names while the
 * accessors use camelCase, so code that reads the fields directly sees names such as
 * max_new_tokens.
 */
package com.pelrolin.bean;

import java.util.List;

public class AIQuestionsBodyBean {
    private Integer bos_token_id;

    private Boolean do_sample;
    private Integer eos_token_id;
    private Integer max_new_tokens;
    /**
     * The setter stores the caller's list itself, not a copy, so messages added to that list later
     * also appear here.
     */
    private List<MessagesDTO> messages;
    private String model;
    private Integer pad_token_id;
    private Double repetition_penalty;
    private Boolean stream;
    private Double temperature;
    private Integer top_k;
    private Double top_p;

    public Integer getBosTokenId() {
        return bos_token_id;
    }

    public Integer getEosTokenId() {
        return eos_token_id;
    }

    public Integer getMaxNewTokens() {
        return max_new_tokens;
    }

    public List<MessagesDTO> getMessages() {
        return messages;
    }

    public String getModel() {
        return model;
    }

    public Integer getPadTokenId() {
        return pad_token_id;
    }

    public Double getRepetitionPenalty() {
        return repetition_penalty;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Integer getTopK() {
        return top_k;
    }

    public Double getTopP() {
        return top_p;
    }

    /**
     * Returns Boolean, not boolean, so an unset value gives null and writing if
     * (bean.isDoSample()) would throw NullPointerException; isStream behaves the same way.
     */
    public Boolean isDoSample() {
        return do_sample;
    }

    public Boolean isStream() {
        return stream;
    }

    public void setBosTokenId(Integer bos_token_id) {
        this.bos_token_id = bos_token_id;
    }

    public void setDoSample(Boolean do_sample) {
        this.do_sample = do_sample;
    }

    public void setEosTokenId(Integer eos_token_id) {
        this.eos_token_id = eos_token_id;
    }

    public void setMaxNewTokens(Integer max_new_tokens) {
        this.max_new_tokens = max_new_tokens;
    }

    public void setMessages(List<MessagesDTO> messages) {
        this.messages = messages;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPadTokenId(Integer pad_token_id) {
        this.pad_token_id = pad_token_id;
    }

    public void setRepetitionPenalty(Double repetition_penalty) {
        this.repetition_penalty = repetition_penalty;
    }

    public void setStream(Boolean stream) {
        this.stream = stream;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTopK(Integer top_k) {
        this.top_k = top_k;
    }

    public void setTopP(Double top_p) {
        this.top_p = top_p;
    }

    /**
     * One conversation turn, made of a role label and its text, both null until set.
     */
    public static class MessagesDTO {

        private String content;
        private String role;

        public String getContent() {
            return content;
        }

        public String getRole() {
            return role;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
