/*
 * Maps a client list response: a data object holding the client records, with a num string kept
 * beside them.
 */
package com.example.phone.bean;

import java.util.List;

public class Client_List_Bean {
    private Client_Data data;

    public Client_Data getData() {
        return data;
    }

    public static class Client_Data {
        private List<Client_Bean> data;
        private String num;

        public List<Client_Bean> getData() {
            return data;
        }

        public String getNum() {
            return num;
        }
    }
}
