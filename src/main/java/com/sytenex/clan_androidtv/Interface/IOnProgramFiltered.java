/*
 * Callbacks reporting a program filter's start and its end with results, no matches, or
 * cancellation.
 */
package com.sytenex.clan_androidtv.Interface;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;

public interface IOnProgramFiltered {
    void onFilterStart();
    void onProgramsFiltered(ProgramSearchItem filteredProgramsInfo);
    void onNoItemsFound();
    void onCancel();
}
