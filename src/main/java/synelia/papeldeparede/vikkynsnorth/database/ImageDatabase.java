/*
 * Stores image identifiers in a single SQLite table so other code can check whether an image is
 * already recorded and add new ones. Each saved value gets an auto-increment id.
 */
package synelia.papeldeparede.vikkynsnorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabase extends SQLiteOpenHelper {
    public ImageDatabase(Context context) {
        super(context, "bdimagens", null, 1);
    }

    /**
     * True when at least one row has this exact value; the cursor is closed before returning.
     */
    public boolean imageExists(String imagem){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM bdimagens WHERE imagem = ?", new String[]{String.valueOf(imagem)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Returns false when the insert fails, since SQLiteDatabase.insert reports failure as -1; the
     * same value may be saved more than once.
     */
    public boolean saveImage(String imagem){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("imagem",imagem);
        return sqLiteDatabase.insert("bdimagens",null,contentValues) != -1;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bdimagens (  id INTEGER PRIMARY KEY AUTOINCREMENT,  imagem TEXT);");
    }

    /**
     * Any version change drops the table and recreates it empty, so saved entries are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS bdimagens");
        onCreate(db);
    }
}
