/*
 * Teleports vehicles that enter a connected outgoing gate to the gate it is connected to, keeping
 * their speed along the entry gate's facing. One shared listener, created lazily by getInstance,
 * checks each vehicle move whose target block lies inside a gate. Before the vehicle is sent, a
 * player riding it may disable the destination iris or be killed by it. A vehicle that enters an
 * incoming gate can kill its rider instead.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.util.Vector;

class VehicleMoveListener implements Listener {
	
	private static VehicleMoveListener instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	static VehicleMoveListener getInstance() {
		if (instance==null) {
			instance = new VehicleMoveListener();
		}
		return instance;
	}
	
	private VehicleMoveListener() {
	}
	
	@EventHandler(priority=EventPriority.LOW)
	public void onVehicleMove(VehicleMoveEvent event) {
		
		if (Gate.ALLOW_VEHICLES) {
			
			// Looks up the block the vehicle is moving into, so the gate acts as soon as the
			// vehicle's new position enters it.
			Gate g = GateList.getInstance().isInsideGate(event.getTo().getBlock());
			
			if (g!=null && g.isConnected()) {
				
				Player p = null;
				
				if (event.getVehicle().getPassenger() instanceof Player) {
					p = (Player)event.getVehicle().getPassenger();
				}
				
				if (g.isOutgoing() ) {
					
					// When the destination iris is engaged, a rider who is not holding its key
					// is killed, but the vehicle is still sent through.
					if (p != null && KeyIris.isEngaged(g.getConnectedGate())) {
						
						KeyIris keyIris = g.getConnectedGate().getKeyIris();
						if (keyIris != null && p.getItemInHand().getTypeId()==keyIris.getKey().getId()) {
							keyIris.setEngaged(false);
							p.sendMessage(ChatColor.GREEN+"Iris disabled");
						} else {
							p.setHealth(0);
							p.sendMessage("Cannot rematerialise you at the destination.");
						}
						
					}
					
					double velocity = 0;
					Location ol = g.getCenter();
					
					// Reduces the entry gate's facing to a speed through it. Any nonzero pitch
					// takes the absolute vertical speed. Otherwise the yaw, cast to int and
					// divided by 90, picks the horizontal axis and sign. For example, yaw 180
					// gives 2, so a vehicle moving with a Z of -0.4 yields a speed of 0.4.
					if (Math.abs((int)ol.getPitch())!=0) {
						velocity = Math.abs(event.getVehicle().getVelocity().getY());
					} else if (Math.abs((int)ol.getYaw()/90)%4==2) {
						velocity = 0-event.getVehicle().getVelocity().getZ();
					} else if (Math.abs((int)ol.getYaw()/90)%4==3) {
						velocity = event.getVehicle().getVelocity().getX();
					} else if (Math.abs((int)ol.getYaw()/90)%4==0) {
						velocity = event.getVehicle().getVelocity().getZ();
					} else if (Math.abs((int)ol.getYaw()/90)%4==1) {
						velocity = 0-event.getVehicle().getVelocity().getX();
					}
					
					Location l = g.getConnectedGate().getCenter();
					Vector v = new Vector();
					// Turns the arriving vehicle to face opposite the destination gate's yaw.
					float yaw = l.getYaw()+180;
					// Places the vehicle one block out from the destination gate along its facing
					// (one block up for pitch 90, two blocks down for pitch -90) and aims the new
					// velocity the same way. For example, yaw 0 gives the block at z-1 with a Z
					// velocity of minus the speed.
					if (l.getPitch()==90) {
						l = l.getBlock().getRelative(0, 1, 0).getLocation();
						v.setY(velocity);
					} else if (l.getPitch()==-90) {
						l = l.getBlock().getRelative(0, -2, 0).getLocation();
						v.setY(0-velocity);
					} else if (Math.abs((int)l.getYaw()/90)%4==2) {
						l = l.getBlock().getRelative(0, 0, 1).getLocation();
						v.setZ(velocity);
					} else if (Math.abs((int)l.getYaw()/90)%4==3) {
						l = l.getBlock().getRelative(-1, 0, 0).getLocation();
						v.setX(0-velocity);					
					} else if (Math.abs((int)l.getYaw()/90)%4==0) {
						l = l.getBlock().getRelative(0, 0, -1).getLocation();
						v.setZ(0-velocity);					
					} else if (Math.abs((int)l.getYaw()/90)%4==1) {
						l = l.getBlock().getRelative(1, 0, 0).getLocation();
						v.setX(velocity);					
					}
					
					l.setYaw(yaw);
					
					// The vector starts at zero and only the chosen axis is set, so the vehicle's
					// other velocity components are dropped.
					event.getVehicle().setVelocity(v);
					event.getVehicle().teleport(l);
					
				} else {
					if (Gate.KILL_ON_WRONG_WAY) {
						// The health check stops a rider already at zero health from being killed
						// and messaged again on later move events.
						if (p!=null && p.getHealth()!=0) {
							p.setHealth(0);
							p.sendMessage("Gates are one way only.");
						}
					}
				}
				
			}
			
		}
		
	}
	
}
