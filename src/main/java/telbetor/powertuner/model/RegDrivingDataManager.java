/*
 * Stores RegDrivingData records as one XML file per serial, in a folder under the app's files
 * directory. File names carry a creation timestamp, model and serial, so lookups, age checks and
 * model or serial extraction all work by parsing names. GetFileCount refreshes the FileList cache,
 * and the searching and aging methods call it first so they work on a current listing.
 */
package telbetor.powertuner.model;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.FormatConvert;

public class RegDrivingDataManager
{
    private final FileManager manager;
    private static final String FolderName = "diigua";
    private final String FolderPath;
    /**
     * Filled only by GetFileCount; reading it before the first successful call finds null.
     */
    private String[] FileList;
    private final String FileFormat;
    DateStringFormater sdf;

    public static String getFolderName() {
        return FolderName;
    }

    public RegDrivingDataManager(){
        manager = new FileManager();
        sdf = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT);

        FolderPath = AppUtil.Companion.getFilesDir() + File.separator + FolderName;
        FileFormat = "yptuxml";
    }

    /**
     * A missing folder is created and counts as zero. Any exception, including requireNonNull
     * rejecting a null listing, also gives 0 and leaves FileList as it was.
     */
    public int GetFileCount(){
        try {
            File dir = new File(FolderPath);
            if (dir.exists()) {
                FileList = Objects.requireNonNull(dir.list());
                return FileList.length;
            }
            dir.mkdir();
        }catch (Exception ex){
            return 0;
        }

        return 0;
    }

    /**
     * With date D, model M1 and serial 123 this gives "D_M1CCU123_M1_123.yptuxml". ExtractModel
     * and ExtractSerial depend on this layout.
     */
    public String CreateFileName(String date, String model, String serial){
        return date + "_" + model + "CCU" + serial + "_" + model + "_" + serial + "." + FileFormat;
    }

    /**
     * Returns null when the folder is empty or no name matches.
     */
    public String GetSearchDrivingData(String SearchCCUNo) {
        int filec = GetFileCount();
        String filename = null;
        if (filec > 0) {
            for (int i = 0; i < FileList.length; i++) {
                // A file matches when its name ends with "_S.yptuxml". When several files match, the
                // last one in the listing wins.
                if (FileList[i].endsWith("_" + SearchCCUNo + "." + FileFormat)) {
                    filename = FileList[i];
                }
            }
        }
        return filename;
    }

    /**
     * Returns null when FileManager yields no reader for the file.
     */
    public RegDrivingData Read(String FileName){
        FileName = FolderPath + File.separator + FileName;
        BufferedReader reader = manager.read(FileName);

        if(reader != null){
            FormatConvert convert = new FormatConvert();
            RegDrivingData data = convert.ConvertStringToDrivingData(reader, new String[]{
                    "Record", "Fail" });

            return data;
        }

        return null;
    }

    public boolean Write(RegDrivingData Data){
        // An existing file for the same serial is reused and overwritten, so the timestamp in its
        // name stays the one from the first write.
        String filename = GetSearchDrivingData(Data.SERIAL);
        if(filename == null){
            String datetime = sdf.ToString(new Date());
            filename = CreateFileName(datetime, Data.MODEL, Data.SERIAL);
        }
        filename = FolderPath + File.separator + filename;
        FormatConvert convert = new FormatConvert();
        XmlSerializer serializer = convert.XmlSerialize(filename, Data);

        if(serializer != null) {
            return manager.writeXML(serializer);
        }

        return false;
    }

    public ArrayList<String> getElpsed90daysFile(){
        ArrayList<String> elpsedDateList = new ArrayList<>();

        Date dtNow = null;
        int days = 0;
        int filecount = GetFileCount();

        if(filecount > 0) {
            for (int i = 0; i < FileList.length; i++) {
                // The first 14 characters of each name are taken as its timestamp; a name shorter
                // than that throws StringIndexOutOfBoundsException.
                String datstring = FileList[i].substring(0, "yyyyMMddHHmmss".length());
                Date fileDate = sdf.ToDate(datstring);
                // The current time goes through ToUTCDateString and is parsed back, so it is in
                // the same form as the file timestamps. It is recomputed for each file.
                dtNow = sdf.ToDate(sdf.ToUTCDateString(new Date()));
                days = differenceDays(dtNow, fileDate);
                if (days >= 90) {
                    elpsedDateList.add(FileList[i]);
                }
            }
        }
        return elpsedDateList;
    }

    private int differenceDays(Date date1, Date date2)
    {
        long difference_In_Time = date1.getTime() - date2.getTime();
        // Divides by 86,400,000 ms per day and truncates toward zero, so a file 89.9 days old
        // counts as 89 and is not listed.
        return (int)(difference_In_Time / (1000 * 60 * 60 * 24));
    }

    public String ExtractModel(String filename){
        // For "D_M1CCU123_M1_123.yptuxml" the parts are D, M1CCU123, M1 and 123.yptuxml, so index
        // 2 is M1. An underscore inside the date or model shifts the indexes.
        return filename.split("_")[2];
    }

    /**
     * For "D_M1CCU123_M1_123.yptuxml" this yields "123".
     */
    public String ExtractSerial(String filename){
        // The serial is the part of "S.yptuxml" before the extension.
        return filename.split("_")[3].split("\\.")[0];
    }

    /**
     * Returns true whether or not the file existed or was removed.
     */
    public boolean Delete(String Filename){
        Filename = FolderPath + File.separator + Filename;
        File file = new File(Filename);
        if(file.exists())
            file.delete();

        return true;
    }
}
