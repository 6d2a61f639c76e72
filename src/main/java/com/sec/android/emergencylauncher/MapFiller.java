package com.sec.android.emergencylauncher;

/**
 * Runs fillOtherAppsList on whichever thread executes this Runnable.
 */
class MapFiller
        implements Runnable
{

    final AppController controller;

    MapFiller(AppController appController)
    {
        super();
        controller = appController;
    }

    @Override
    public void run()
    {
        controller.fillOtherAppsList();
    }
}
