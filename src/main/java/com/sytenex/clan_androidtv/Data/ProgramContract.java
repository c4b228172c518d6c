package com.sytenex.clan_androidtv.Data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 *     ProgramContract es una clase que contiene informacion constante sobre los nombres de la tablas y de las columnas
 */
public final class ProgramContract {

    /**
     * Authority shared by every URI below and by the URI matcher in ProgramProvider; changing it
     * changes every content URI of the app at once.
     */
    public static final String CONTENT_AUTHORITY = "com.sytenex.clan_androidtv";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_PROGRAM = "program";

    /* Inner class para definir el contenido de la tabla*/
    public static final class ProgramEntry implements BaseColumns {

        /**
         * MIME type that ProgramProvider.getType returns for the program directory URI, e.g.
         * vnd.android.cursor.dir/com.sytenex.clan_androidtv.program.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + ".program";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PROGRAM).build();

        // Nombre de la tabla
        public static final String PROGRAM_TABLE_NAME = "program";

        // Id del programa
        public static final String COLUMN_PROGRAM_ID = "column_program_id";

        // El campo nombre en la base de datos, el nombre de campo en SearchManager deberia ser text_1
        public static final String COLUMN_NAME = "suggest_text_1";

        // El campo descripccion en la base de datos, el nombre de campo en SearchManager deberia ser text_2
        public static final String COLUMN_DESCRIPTION = "suggest_text_2";

        // Image para las cards en la recomendación
        public static final String COLUMN_CARD_IMG = "suggest_result_card_image";

        // El campo tipo de contenido en la base de datos
        public static final String COLUMN_CONTENT_TYPE = "suggest_content_type";

        // El campo año de produccion en la base de datos
        public static final String COLUMN_PRODUCTION_YEAR = "suggest_production_year";

        // El campo duracion en la base de datos
        public static final String COLUMN_DURATION = "suggest_duration";

        public static Uri buildProgramUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        // El campo accion en la base de datos,
        public static final String COLUMN_ACTION = "suggest_intent_action";

    }
}
