/*
 * Animates a temporary water column in front of a gate, growing it outward and then removing it,
 * one step every five server ticks. The constructor starts the repeating task and registers the
 * object as a listener that stops its water from flowing. Placed blocks are tracked in a list,
 * which the collapse steps and the final step turn back to air. When that list empties or the last
 * step runs, the task is cancelled, finished is set and the listener is unregistered. Callers poll
 * isFinished to learn when it is done.
 */
package org.galnelia.dale2507.gates;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

class Vortex implements Listener, Runnable {
	
	private Gate gate;
	/**
	 * Current animation step, starting at 1 and rising by one on each run. While extending, it is
	 * also the distance of the new layer from the gate's center.
	 */
	private int vortexIncrement = 1;
	/**
	 * Water blocks this vortex placed and has not yet cleared. Only these are ever turned back to
	 * air.
	 */
	private ArrayList<Block> blocks = new ArrayList<Block>();
	/**
	 * Id of the repeating task, needed to cancel it when the vortex ends.
	 */
	private int taskId;
	private boolean finished = false;
	
	Vortex(Gate gate) {
		this.gate=gate;
		// First run comes after 5 ticks, then one every 5 ticks, so the nine steps span about 45
		// ticks unless a collapse empties the list early.
		taskId = GatePlugin.getInstance().getServer().getScheduler().scheduleSyncRepeatingTask(
				GatePlugin.getInstance(), new Runnable() {
					
					@Override
					public void run() {
						vortexIncrement();
					}
				}, 5, 5);
		GatePlugin.getInstance().getServer().getPluginManager().registerEvents(this, GatePlugin.getInstance());
	}
	
	@EventHandler(priority=EventPriority.NORMAL)
	public void onBlockFromTo(BlockFromToEvent event) {
		// Cancels flow out of any placed water block so the column keeps its shape. Blocks are
		// matched against the list by Block equality.
		if (this.blocks.contains(event.getBlock())) {
			event.setCancelled(true);
		}
	}
	
	private void vortexIncrement() {
		// Steps 1-4 extend outward, steps 5-8 remove layers, and step 9 clears what is left, stops
		// the task, sets finished and unregisters the listener. A collapse that leaves no water
		// does the last three at once.
		if (vortexIncrement<5) {
			extendVortex();
		} else if (vortexIncrement>=5 && vortexIncrement<9) {
			collapseVortex();
		} else {
			for (Block b : blocks) {
				b.setTypeId(Material.AIR.getId());
			}
			GatePlugin.getInstance().getServer().getScheduler().cancelTask(taskId);
			finished = true;
			HandlerList.unregisterAll(this);
		}
		vortexIncrement++;
	}
	
	private void extendVortex() {
		int a = 1;
		// Steps 1 to 3 fill a 3 by 3 layer and step 4 a 5 by 5 layer, each placed vortexIncrement
		// blocks from the center along the gate's facing. x and y span the layer's plane.
		if (vortexIncrement > 3) {
			a = 2;
		}
		for (int y=0-a; y<=a; y++) {
			for (int x=0-a; x<=a; x++) {
				Block b = null;
				// Pitch is tested before yaw, and both are compared exactly, so a center whose
				// angles match none of the six values yields no block.
				if (gate.getCenter().getPitch()==90) {
					b = gate.getCenter().getBlock().getRelative(x, vortexIncrement, y);
				} else if (gate.getCenter().getPitch()==-90) {
					b = gate.getCenter().getBlock().getRelative(x, 0-vortexIncrement, y);
				} else if (gate.getCenter().getYaw()==0) {
					b = gate.getCenter().getBlock().getRelative(x, y, 0-vortexIncrement);
				} else if (gate.getCenter().getYaw()==180) {
					b = gate.getCenter().getBlock().getRelative(x, y, vortexIncrement);
				} else if (gate.getCenter().getYaw()==90) {
					b = gate.getCenter().getBlock().getRelative(vortexIncrement, y, x);
				} else if (gate.getCenter().getYaw()==270) {
					b = gate.getCenter().getBlock().getRelative(0-vortexIncrement, y, x);
				}
				
				// Water already present is left alone and not listed, so the collapse never
				// removes it. Any other block, including solid ones, is replaced.
				if (b!=null && b.getTypeId()!=Material.WATER.getId() && b.getTypeId()!=Material.STATIONARY_WATER.getId()) {
					if (b.getTypeId()==Material.SIGN_POST.getId() || b.getTypeId()==Material.SIGN.getId() || b.getTypeId()==Material.WALL_SIGN.getId()) {
						Gate g = GateList.getInstance().findGate(b);
						// If the block being overwritten is a gate's own sign, that gate is
						// disconnected and removed first.
						if (g != null && LocationCompare.blockEquals(b, g.getSign())) {
							g.disconnect(true);
							GateList.getInstance().removeGate(g);
						}
					}
					
					b.setTypeId(Material.STATIONARY_WATER.getId());
					blocks.add(b);
				}
			}
		}
	}
	
	private void collapseVortex() {
		int a = 1;
		// Each layer lies 10 - vortexIncrement blocks out. Step 5 checks distance 5, where nothing
		// was placed. Step 6 clears the 5 by 5 layer at 4, and steps 7 and 8 clear the 3 by 3
		// layers at 3 and 2. Distance 1 is left for the final step.
		if (vortexIncrement > 3 && vortexIncrement<7) {
			a = 2;
		}
		for (int y=0-a; y<=a; y++) {
			for (int x=0-a; x<=a; x++) {
				Block b = null;
				if (gate.getCenter().getPitch()==90) {
					b = gate.getCenter().getBlock().getRelative(x, 10-vortexIncrement, y);
				} else if (gate.getCenter().getPitch()==-90) {
					b = gate.getCenter().getBlock().getRelative(x, -10+vortexIncrement, y);
				} else if (gate.getCenter().getYaw()==0) {
					b = gate.getCenter().getBlock().getRelative(x, y, -10+vortexIncrement);
				} else if (gate.getCenter().getYaw()==180) {
					b = gate.getCenter().getBlock().getRelative(x, y, 10-vortexIncrement);
				} else if (gate.getCenter().getYaw()==90) {
					b = gate.getCenter().getBlock().getRelative(10-vortexIncrement, y, x);
				} else if (gate.getCenter().getYaw()==270) {
					b = gate.getCenter().getBlock().getRelative(-10+vortexIncrement, y, x);
				}
				
				if (b!=null && blocks.contains(b)) {
					b.setTypeId(Material.AIR.getId());
					blocks.remove(b);
				}
			}
		}
		// If no placed blocks remain, the vortex ends now instead of waiting for step 9.
		if (blocks.isEmpty()) {
			GatePlugin.getInstance().getServer().getScheduler().cancelTask(taskId);
			finished = true;
			HandlerList.unregisterAll(this);
		}
	}

	@Override
	public void run() {
		vortexIncrement();
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	void forceFinish() {
		// Only the flag changes. The repeating task and the listener are left running.
		this.finished = true;
	}

}
