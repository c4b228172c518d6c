/*
 * Defines the ids of multimedia section types and their display titles, and builds section Items
 * from them. The ids and titles are constants inside annotation types that also mark String
 * parameters; getTitle maps an id to its title, and the section builders pair each id with that
 * title.
 */
package com.sytenex.clan_androidtv.Utils;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.util.ArrayList;
import java.util.List;

public class MultimediaTypeUtils {


    public @interface MultimediaType {
        String
                COMPLETE = "39816",
                FRAGMENT = "39978",
                PREVIEW = "39980",
                INTERVIEW = "39981";

        /**
         * Same order as MultimediaTypeTitle.ALL_TYPES, so the two lists line up by index.
         */
        List<String> ALL_TYPES = new ArrayList<String>() {{
            add(COMPLETE);
            add(FRAGMENT);
            add(PREVIEW);
            add(INTERVIEW);
        }};
    }

    public @interface MultimediaTypeTitle {
        String
                COMPLETE = "Completo",
                FRAGMENT = "Fragmentos",
                PREVIEW = "Avance",
                INTERVIEW = "Entrevista";

        List<String> ALL_TYPES = new ArrayList<String>() {{
            add(COMPLETE);
            add(FRAGMENT);
            add(PREVIEW);
            add(INTERVIEW);
        }};
    }

    /**
     * One Item per id in the given order; a repeated id gives a repeated section.
     */
    public static List<Item> newSectionListFromTypes(List<String> orderedSectionsId) {
        List<Item> sectionList = new ArrayList<>();
        for (String id : orderedSectionsId) {
            sectionList.add(newSectionFromType(id));
        }
        return sectionList;
    }

    public static Item newSectionFromType(@MultimediaTypeUtils.MultimediaType String id) {
        Item section = new Item();
        section.setId(id);
        section.setTitle(getTitle(id));
        return section;
    }

    public static @MultimediaTypeUtils.MultimediaTypeTitle
    String getTitle(@MultimediaTypeUtils.MultimediaType String sectionId) {
        // Starts from the complete title, so an id outside the four constants, such as "1", gets
        // "Completo"; a null id throws, as a switch on a null String does.
        String title = MultimediaTypeUtils.MultimediaTypeTitle.COMPLETE;
        switch (sectionId) {
            case MultimediaType.COMPLETE:
                title = MultimediaTypeTitle.COMPLETE;
                break;
            case MultimediaType.FRAGMENT:
                title = MultimediaTypeTitle.FRAGMENT;
                break;
            case MultimediaType.PREVIEW:
                title = MultimediaTypeTitle.PREVIEW;
                break;
            case MultimediaType.INTERVIEW:
                title = MultimediaTypeTitle.INTERVIEW;
                break;
        }
        return title;
    }

}
