/*
 * Splits the visible map into a four-by-four grid of screen cells and lets a map position claim
 * the first free cell that contains it. Claimed cells are recorded in the shared
 * riempitor1..riempitor16 flags of vari. Cells are tested row by row, left to right. A flag is
 * only ever set here, never cleared, so later calls cannot claim that cell again.
 */
package pizza.mobile;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class quadranti {
	private static Context mContext;
	  
	public static boolean occupa(LatLng pos ,GoogleMap mMap, int quale) {
		boolean vero =true;
		Projection projection = mMap.getProjection();
		// Position in screen pixels, compared against the cell rectangles below.
		Point xa = projection.toScreenLocation(pos);
		
		VisibleRegion visibleRegion =mMap.getProjection().getVisibleRegion();
		// farRight is the top-right corner and nearLeft the bottom-left, so a.x and b.y give the
		// visible width and height in pixels.
		Point a=mMap.getProjection().toScreenLocation(visibleRegion.farRight);
		Point b=mMap.getProjection().toScreenLocation(visibleRegion.nearLeft);
		Rect r1,r2,r3,r4,r5,r6,r7,r8,r9,r10,r11,r12,r13,r14,r15,r16;
 // Grid lines sit at a quarter, a half and about three quarters of each side. On a 1080 × 1920
 // view the columns split at 270, 540 and 810, and the rows at 480, 960 and 1440. Rect.contains
 // includes the left and top edges but not the right and bottom ones, so neighbouring cells do not
 // overlap, and a point on the far right or bottom edge falls in no cell.
 r1= new Rect(0,0,a.x/4,b.y/4);
 r2= new Rect(a.x/4,0,a.x/2,b.y/4);
r3= new Rect(a.x/2,0,(int) (a.x/1.333),b.y/4);
 r4= new Rect((int) (a.x/1.333),0,a.x,b.y/4);
 r5= new Rect(0,b.y/4,a.x/4,b.y/2);
 r6= new Rect(a.x/4,b.y/4,a.x/2,b.y/2);
 r7= new Rect(a.x/2,b.y/4,(int) (a.x/1.333),b.y/2);
r8= new Rect((int) (a.x/1.333),b.y/4,a.x,b.y/2);
r9= new Rect(0,b.y/2,a.x/4,(int) (b.y/1.333));
r10= new Rect(a.x/4,b.y/2,a.x/2,(int) (b.y/1.333));
r11= new Rect(a.x/2,b.y/2,(int) (a.x/1.333),(int) (b.y/1.333));
r12= new Rect((int) (a.x/1.333),b.y/2,a.x,(int) (b.y/1.333));
 r13= new Rect(0,(int) (b.y/1.333),a.x/4,b.y);
 r14= new Rect(a.x/4,(int) (b.y/1.333),a.x/2,b.y);
 r15= new Rect(a.x/2,(int) (b.y/1.333),(int) (a.x/1.333),b.y);
 r16= new Rect((int) (a.x/1.333),(int) (b.y/1.333),a.x,b.y);
 // Set once a cell is claimed so that no later cell is tested.
 boolean entrato =false;
 
		if (entrato ==false)
		{
			// A cell already claimed is skipped without touching vero.
			if (vari.riempitor1 ==0) {
			vero=	r1.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor1=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor2 ==0) {
			vero=	r2.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor2=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor3 ==0) {
			vero=	r3.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor3=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor4 ==0) {
			vero=	r4.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor4=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor5 ==0) {
			vero=	r5.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor5=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor6 ==0) {
			vero=	r6.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor6=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor7 ==0) {
			vero=	r7.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor7=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor8 ==0) {
			vero=	r8.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor8=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor9 ==0) {
			vero=	r9.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor9=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor10 ==0) {
			vero=	r10.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor10=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor11 ==0) {
			vero=	r11.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor11=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor12 ==0) {
			vero=	r12.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor12=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor13 ==0) {
			vero=	r13.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor13=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor14 ==0) {
			vero=	r14.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor14=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor15 ==0) {
			vero=	r15.contains(xa.x, xa.y);
			if (vero==true){
				vari.riempitor15=1;
			entrato=true;
			}
			}
 
			}
		if (entrato ==false)
		{
			if (vari.riempitor16 ==0) {
			vero=	r16.contains(xa.x, xa.y);
			if (vero==true){
				// The last cell leaves entrato alone, since nothing is tested after it.
				vari.riempitor16=1;
			}
			}
 
			}
		// vero holds the result of the last cell actually tested. It is true when the position
		// claimed a free cell, and false when free cells were tested and none contained it. It
		// stays true when all sixteen cells were already claimed and nothing was tested.
		return vero;
	
 
		
	}}
