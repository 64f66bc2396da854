/*
 * Android InputFilter that removes the characters > < : * ? " / | and backslash from text typed or
 * pasted into a field, keeping every other character in its original order. filter returns null to
 * accept the inserted text unchanged, or a rebuilt string that replaces it.
 */
package telbetor.powertuner.General;

import android.text.InputFilter;
import android.text.Spanned;

public class FileNameInputFilter implements InputFilter {
    /**
     * Characters rejected by filter; isExistNotChar and the removal loop both scan this same
     * array, so adding a character here blocks it in both places.
     */
    private final char[] CannotChars = {'>', '<', ':' , '*' ,'?', '"' ,'/' ,'|' , '\\' };

    /**
     *  ファイル入力禁止文字の制限
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Capacity end is enough, since at most end minus start characters are kept. For example,
        // pasting a?b:c keeps abc.
        StringBuffer sb = new StringBuffer(end);
        //入力禁止文字を含んでいたら、それを除いて入力されるようにする
        if(isExistNotChar(source)){
            // Rebuilds the text from start up to end, keeping every character that is not in
            // CannotChars.
            for(int i = start ; i < end ; i++ ){
                char l = source.charAt(i);
                boolean isCannot = false;
                for(char c : CannotChars) {
                    if(l == c){
                        isCannot = true;
                        break;
                    }
                }
                if(!isCannot){
                    sb.append(l);
                }
            }
            return sb.toString();
        }else{
            // Returning null tells the framework to keep the inserted range as it is.
            return null;
        }

    }

    /**
     * 入力禁止文字（変数char[]に定義された文字）を含む場合にはtrue
     */
    private boolean isExistNotChar(CharSequence source) {

        String s = source.toString();

        // Empty input returns false, so filter returns null and nothing is rebuilt.
        if(s.length() > 0){
            for(int i = 0 ; i < CannotChars.length ; i++ ){
                if(s.indexOf(CannotChars[i]) > -1){
                    return true;
                }
            }
        }

        return false;
    }

}
