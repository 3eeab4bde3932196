package com.taobao.ju.track.csv;

public class CsvReader {
}
