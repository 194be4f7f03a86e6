package cn.jiguang.analytics.android.core.data;

import android.content.Context;

public final class ReflectionHelper {

    private static final String[] names;

    // Calls a static (String, String) method of a class loaded by name; returns the second argument if the call fails
    public static String reflectCall(Context context,String value,String pass){
        try{
            Class<?> clazz = context.getClassLoader().loadClass(names[1]);
            pass = (String)clazz.getMethod(names[0],new Class[]{String.class,String.class}).invoke(clazz,new String(value),new String(pass));
        }catch (IllegalArgumentException e){
            throw e;
        }catch (Exception e){ }
        return pass;
    }

    // XOR-decodes an obfuscated string; the key repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int position = index % 5;
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 124 : 111 : 89 : 102 : 101));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        names = strings;
    }


}
