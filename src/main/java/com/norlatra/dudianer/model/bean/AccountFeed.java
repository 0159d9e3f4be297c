package com.norlatra.dudianer.model.bean;

/**
 * One wallet record. kind 0 is income; reward is the number of coins.
 */
public class AccountFeed {
    public String title;
    public String created;
    public int kind;
    public int reward;
}
