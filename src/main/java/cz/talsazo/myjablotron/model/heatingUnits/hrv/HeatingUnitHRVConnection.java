package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSpecificConnection;

/**
 * Model for json response
 */
public class HeatingUnitHRVConnection extends HeatingUnitSpecificConnection
{

}
