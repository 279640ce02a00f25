package com.solroren.clickshop.threads;

import com.solroren.clickshop.ClickShop;

import javax.script.ScriptException;

import org.bukkit.entity.Player;

/**
 * Runnable that blocks its own thread with Thread.sleep for every stage, so the thread running it
 * is held for the whole stage sequence.
 */
public class StageRunner implements Runnable {
    
    private final Player player;
    private final int numStages;
    private int stage;
    private final int delayTick;
    private final boolean instantStart;
    private String script;
    
    public StageRunner (int stages, int delay, Player pl) {
        this (stages, delay, pl, true);
    }
    
    public StageRunner (int stages, int delay, Player pl, boolean instantStart) {
        numStages = stages;
        delayTick = delay;
        player = pl;
        stage = 0;
        this.instantStart = instantStart;
    }
    
    /**
     * Set the script to be used in this delay clickshop.
     * @param file The script to be used.
     */
    public void setScript (String file)
    {
        script = file;
    }

    /**
     * Run the timer loop, calling the script's stage function with the stage number and player.
     */
    public void run() {
        int sleepTime = 0;
        if (!instantStart) {
            sleepTime = delayTick;
        }
        
        // With instantStart false, one extra delay comes before the first stage. For example, 3
        // stages at 20 ticks take 80 ticks instead of 60.
        this.sleep (sleepTime);
        stage = 0;
        while (stage < numStages) {
            // Checked on every stage, so setScript must be called before run starts. A null script
            // ends the loop with no further stages.
            if (script == null)
            {
                ClickShop.logger.severe ("Cancelled stage events because of a invalid script.");
                return;
            }
            try {
                ClickShop.engine.execute (ClickShop.engine.getScript (script), "stage", new Object[] {stage, player});
            } catch (NoSuchMethodException | ScriptException e) {}
            this.sleep (delayTick);
            stage++;
        }
    }
    
    /**
     * Sleep for a certain number of ticks. (20 ticks = 1 Second)
     * @param ticks Ticks to sleep for.
     */
    private void sleep (int ticks)
    {
        // 50 ms per tick, so 20 ticks become 1000 ms. An interrupt only ends this one sleep early,
        // and stages keep counting.
        try {
            Thread.sleep (ticks * 50);
        } catch (InterruptedException e) {
            e.printStackTrace ();
        }
    }
}
