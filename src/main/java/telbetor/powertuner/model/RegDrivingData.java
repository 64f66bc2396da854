/*
 * Holds one record file's identifying fields and an ordered list of Info entries, each pairing an
 * id with its data string.
 */
package telbetor.powertuner.model;

import java.util.ArrayList;

public class RegDrivingData {
    public String SERIAL;
    public String MODEL;
    public String FailCount;
    public ArrayList<Info> Datas;
    public String FILENAME;

    public RegDrivingData() {
        Datas = new ArrayList<>();
        FailCount = "0";
    }

    /**
     * Drops a leading two-character copy of the id, ignoring case: id "0A" with data "0a12" stores
     * "12". Data shorter than two characters throws StringIndexOutOfBoundsException.
     */
    public void addData(String id, String data){
        Info info;
        if(data.substring(0, 2).equalsIgnoreCase(id))
            info = new Info(id, data.substring(2));
        else
            info = new Info(id, data);

        Datas.add(info);
    }

    public ArrayList<Info> getAllData(){
        return Datas;
    }

    public class Info{
        public String ID;
        public String DrivingData;
        public Info(String id, String data){
            ID = id;
            DrivingData = data;
        }
    }
}
