package com.example.phone.bean;

public class CallLogDetailsInfo {
}
