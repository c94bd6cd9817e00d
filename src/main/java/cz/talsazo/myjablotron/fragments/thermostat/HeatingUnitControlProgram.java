/*
 * Holds a static, shared ring of control programs, each pairing a HeatingUnitScheduleProgram value
 * with a title and a default flag; the static helpers step through it, flag a default and look
 * entries up, all reading the same list.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleProgram;

import java.util.ArrayList;
import java.util.List;

public class HeatingUnitControlProgram {

    public static List<HeatingUnitControlProgram> heatingUnitControlPrograms = new ArrayList<>();

    public HeatingUnitScheduleProgram id;
    public String title;
    public boolean isDefault = false;

    HeatingUnitControlProgram(HeatingUnitScheduleProgram id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Returns the following entry, wrapping after the last; a program not in the list gives index
     * -1 and so also yields entry 0, while an empty list makes get(0) throw.
     */
    public static HeatingUnitControlProgram next(HeatingUnitControlProgram program) {
        int index = HeatingUnitControlProgram.heatingUnitControlPrograms.indexOf(program);

        if (index < HeatingUnitControlProgram.heatingUnitControlPrograms.size() - 1) {
            return HeatingUnitControlProgram.heatingUnitControlPrograms.get(index + 1);
        } else {
            return HeatingUnitControlProgram.heatingUnitControlPrograms.get(0);
        }
    }

    /**
     * Only entry 0 is checked, by comparing its id's toString with the given string.
     */
    static void setDefaultProgram(String id) {
        if (HeatingUnitControlProgram.heatingUnitControlPrograms.size() > 0) {
            HeatingUnitControlProgram program = HeatingUnitControlProgram.heatingUnitControlPrograms.get(0);

            if (program.id.toString().equals(id)) {
                program.isDefault = true;
            }
        }
    }

    /**
     * Matches with ==, returning null when no entry holds that same id.
     */
    public static HeatingUnitControlProgram getHeatingUnitControlProgramById(HeatingUnitScheduleProgram id) {
        for (int i = 0, count = HeatingUnitControlProgram.heatingUnitControlPrograms.size(); i < count; i++) {
            HeatingUnitControlProgram program = HeatingUnitControlProgram.heatingUnitControlPrograms.get(i);

            if (program.id == id) {
                return program;
            }
        }

        return null;
    }


}
