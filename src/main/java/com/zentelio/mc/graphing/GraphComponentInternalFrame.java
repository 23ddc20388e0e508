/*
 * Shows one container's component vitals as a chart inside an internal frame, with one chart data
 * view per component. The constructor picks a data source from the suffix of the node name, wraps
 * it in a GraphThread that gets this frame, builds the menus and toolbar, and then either starts
 * the thread or draws the given holder once. Updates arrive through updateContainerVitals or
 * updateComponentVitals and end in updateComponents. That method replaces the shared holder, adds
 * any missing data views and rebuilds the Show Component menu with a trailing Select All item.
 * Series menu items and toolbar toggles mirror each other and call setSeriesVisible on every
 * view's model.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSChart;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.SelectDlg;
import com.zentelio.mc.TuningHelper;
import com.igray.naming.IVitals;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.beans.BaseChart;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Passed to GraphThread as this, so the thread can call back into the frame's public methods.
 */
public class GraphComponentInternalFrame
extends JInternalFrame
implements IGraphFrame {

  /**
   * Owner window, used as the SelectDlg parent and to launch the performance vitals graph.
   */
  private MainFrame theFrame;
  /**
   * Stays null when the node name ends with none of the three known suffixes; the frame is then a
   * single snapshot with nothing for dispose to stop.
   */
  private GraphThread graphThread;
  /**
   * Latest snapshot, replaced by every updateComponents call; its UID selects which entry
   * updateContainerVitals takes and its name builds the title.
   */
  private ContainerVitalsHolder holder;
  /**
   * Its suffix chooses the data source; it is also passed on to the performance graph and used by
   * reLookupMonitor.
   */
  private String sNodeName;
  /**
   * At most one of these three source fields is set, chosen by the suffix of sNodeName.
   */
  private INodeMonitor theNodeMonitor;
  private IVitals theNamingService;
  private IClientManage theClientManage;
  /**
   * Data view i is paired with the i-th key of the holder's getComponentKeys, so the key order
   * fixes which view shows which component.
   */
  private JCMSChart chart
      = new JCMSChart();
  /**
   * Holds one checkbox per component, each with the component UID as action command, then a Select
   * All item last once updateComponents has run.
   */
  JMenu menuShowComp = new JMenu();

  /**
   * Builds the same base title that setUpdating(false) restores. Exceptions from lookup or UI
   * setup are logged through Trace and not rethrown, so the caller still gets a frame.
   */
  public GraphComponentInternalFrame( MainFrame theFrame , ContainerVitalsHolder holder , String sNodeName ) {
    super( "Graphing Components: " + holder.getContainerName() + " UID:" + holder.getUID() , true , true , true , true );
    this.theFrame = theFrame;
    this.holder = holder;
    this.sNodeName = sNodeName;
    try {
      // Suffixes are tested in this order, and a name matching none leaves graphThread null.
      if ( sNodeName.endsWith( "IClientManage" ) ) {
        theClientManage = TuningHelper.getClientManage( sNodeName );
        graphThread = new GraphThread( this , theClientManage );
      } else if ( sNodeName.endsWith( "NamingService" ) ) {
        ConnectAddress address = ConnectAddress.parse( sNodeName );
        theNamingService = ( IVitals ) TuningHelper.getNamingService(
            address.getAddress() , address.getPort() );
        graphThread = new GraphThread( this , theNamingService );
      } else if ( sNodeName.endsWith( "NodeMonitorServices" ) ) {
        theNodeMonitor = reLookupMonitor();
        graphThread = new GraphThread( this , theNodeMonitor );
      }
      // Must run before the thread starts or updateComponents runs, because it gives data view 0
      // the ComponentDataModel that updateComponents casts to.
      jbInit();
      if ( graphThread != null ) {
        graphThread.start();
      } else {
        // No live source, so the holder passed in is drawn once.
        updateComponents( holder );
      }
    } catch ( Exception ex ) {
      Trace.ex( ex );
    }
  }

  /**
   * True appends the suffix to whatever the title is now. False rebuilds the base title from the
   * holder rather than stripping the suffix.
   */
  public void setUpdating( boolean isUpdating ) {
    setTitle( isUpdating ? getTitle() + " (Updating...)"
        : "Graphing Components: " + holder.getContainerName() + " UID:" + holder.getUID() );
  }

  public String getContainerName() {
    return holder.getContainerName();
  }

  /**
   * Looks the monitor up again by node name on every call; the constructor uses it to get the
   * initial monitor.
   */
  public INodeMonitor reLookupMonitor()
      throws Exception {
    return TuningHelper.lookupMonitor( sNodeName );
  }

  /**
   * Scans from the end, so if several entries share this frame's UID the last one wins; with no
   * match nothing changes.
   */
  public void updateContainerVitals( ContainerVitalsHolder holders[] ) {
    for ( int i = holders.length - 1; i >= 0; i-- ) {
      if ( holders[i].getUID().equals( holder.getUID() ) ) {
        updateComponents( holders[i] );
        break;
      }
    }
  }

  /**
   * Views only grow. For example, one existing view and three keys gives dif 2, so views 1 and 2
   * are added with fresh models and hidden. With fewer keys than views, the extra views keep their
   * old data.
   */
  public void updateComponents( ContainerVitalsHolder holder ) {
    this.holder = holder;
    String keys[] = holder.getComponentKeys();
    ComponentVitals vits[];
    ChartDataView cdv;
    int currentSize = chart.getDataView().size();
    int dif = keys.length - currentSize;
    if ( dif > 0 ) {
      for ( int i = currentSize; i < keys.length; i++ ) {
        cdv = chart.addDataView( i );
        cdv.setDataSource( new ComponentDataModel() );
        cdv.setAutoLabel( true );
        // New views stay hidden until their component checkbox is selected.
        cdv.setVisible( false );
        cdv.setVisibleInLegend( false );
      }
    }
    // The old items are taken before removeAll so existing checkboxes can be re-added as the same
    // objects, keeping their checked state and listener.
    Component mis[] = menuShowComp.getMenuComponents();
    menuShowComp.removeAll();
    // Only newly created items get this listener; reused items keep the one added by an earlier
    // call.
    ComponentCheckMenuItemListener mListner = new ComponentCheckMenuItemListener();
    for ( int i = 0; i < keys.length; i++ ) {
      vits = holder.getComponentVitals( keys[i] );
      cdv = chart.getDataView( i );
      ( ( ComponentDataModel ) cdv.getDataSource() ).setComponentVitals( vits );
      // The time base is reset from the model after it receives new vitals, so the axis follows
      // the data's starting date.
      cdv.getXAxis().setTimeBase( ( ( ComponentDataModel ) cdv.getDataSource()).getStartingDate() );
      // Each key needs at least one vitals entry here, since the first entry supplies the UID and
      // the name.
      String uid = vits[0].getUID();
      // reuse the existing menu item for this component, or create one if none matches
      for ( int j = mis.length - 1; ; j-- ) {
        if ( j < 0 ) {
          JCheckBoxMenuItem newMenuItem = new JCheckBoxMenuItem( vits[0].getComponentName()
              + ": " + uid , false );
          newMenuItem.setActionCommand( uid );
          newMenuItem.addActionListener( mListner );
          menuShowComp.add( newMenuItem );
          break;
        } else {
          // Every item placed in this menu is a JMenuItem, either a component checkbox or Select
          // All.
          JMenuItem aMenuItem = ( JMenuItem ) mis[j];
          if ( aMenuItem.getActionCommand().equals( uid ) ) {
            menuShowComp.add( aMenuItem );
            break;
          }
        }
      }
    }
    // The old Select All is never re-added, because its action command is not a UID. A fresh
    // unchecked one is appended each time, so it stays last.
    JCheckBoxMenuItem selectAllMenuItem = new JCheckBoxMenuItem( "Select All" , false );
    selectAllMenuItem.setActionCommand( "SELECT_ALL" );
    selectAllMenuItem.setMnemonic( 'S' );
    selectAllMenuItem.addActionListener( new SelectAllCheckMenuItemListener() );
    menuShowComp.add( selectAllMenuItem );
  }

  /**
   * Single container vitals are ignored by this frame.
   */
  public void updateContainerVitals( ContainerVitals vitals ) {}

  /**
   * Adds the vitals to the current holder, then redraws all components from it.
   */
  public void updateComponentVitals( ComponentVitals vitals ) {
    holder.addComponentVitals( vitals );
    ChartDataView view = chart.getDataView( 0 );
    ComponentDataModel model = ( ComponentDataModel ) view.getDataSource();
    ComponentVitals vits[] = holder.getComponentVitals( holder.getComponentKeys()[0] );
    // The holder passed matches its own UID, so this call ends in updateComponents(holder).
    updateContainerVitals( new ContainerVitalsHolder[] {holder} );
  }

  /**
   * Stops the polling thread before the frame is disposed, so the thread does not keep feeding a
   * closed frame.
   */
  public void dispose() {
    if ( graphThread != null ) {
      graphThread.stopThread();
    }
    super.dispose();
  }

  public void showChartOptions() {
    chart.showOptions();
  }

  public void showWaitCursor( boolean busy ) {
    if ( busy ) {
      setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    } else {
      setCursor( Cursor.getDefaultCursor() );
    }
  }

  /**
   * Applies to every view, hidden ones included, so a component shown later already has the same
   * series switched on or off.
   */
  public void setSeriesVisible( int series , boolean show ) {
    List list = chart.getDataView();
    for ( int i = 0; i < list.size(); i++ ) {
      ChartDataView view = ( ChartDataView ) list.get( i );
      ( ( ComponentDataModel ) view.getDataSource()).setSeriesVisible( series , show );
    }
  }

  /**
   * Each series has a menu checkbox and a toolbar toggle with the same action command. Both feed
   * the shared SeriesCheckMenuItemListener, plus a listener that copies the selection to the twin.
   * setSelected fires no ActionEvent, so the mirroring cannot loop.
   */
  private void jbInit()
      throws Exception {
    CMSImageIcons ii = CMSImageIcons.getInstance();
    JMenuBar menuBar = new JMenuBar();
    JMenu menuComponent = new JMenu();
    JMenu menuSeries = new JMenu();
    JMenu menuOptions = new JMenu();
    JMenuItem mChartOptions = new JMenuItem( ii.getPalette() );
    JMenuItem mPerfVitals = new JMenuItem( ii.getGuage() );
    JCheckBoxMenuItem mMaxConnections = new JCheckBoxMenuItem( ii.getMaxConn() );
    JCheckBoxMenuItem mCurrentConnects = new JCheckBoxMenuItem( ii.getCurrConn() );
    JCheckBoxMenuItem mMaxConnectTime = new JCheckBoxMenuItem( ii.getClock() );
    JCheckBoxMenuItem mTxnPerPeriod = new JCheckBoxMenuItem( ii.getZapTxn() );
    JCheckBoxMenuItem mTotalTxns = new JCheckBoxMenuItem( ii.getCalc() );
    JToolBar toolBar = new JToolBar();
    JCheckBoxMenuItem mToolbar = new JCheckBoxMenuItem( "Show Toolbar" , ii.getBlank20() , true );
    JToggleButton btnCurrentConnects = new JToggleButton( ii.getCurrConn() );
    JToggleButton btnMaxConnects = new JToggleButton( ii.getMaxConn() );
    JToggleButton btnMaxConnectTime = new JToggleButton( ii.getClock() );
    JToggleButton btnTotalTxns = new JToggleButton( ii.getCalc() );
    JToggleButton btnTxnPerPeriod = new JToggleButton( ii.getZapTxn() );
    JButton btnPerfVitals = new JButton( ii.getGuage() );
    JButton btnChartOptions = new JButton( ii.getPalette() );
    setSize( new Dimension( 654 , 473 ) );
    setFrameIcon( ii.getLinegraph() );
    setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
    getContentPane().setBackground( Color.white );
    menuComponent.setMnemonic( 'C' );
    menuComponent.setText( "Component" );
    menuSeries.setMnemonic( 'S' );
    menuSeries.setText( "Series" );
    menuShowComp.setMnemonic( 'S' );
    menuShowComp.setText( "Show Component" );
    menuShowComp.setIcon( ii.getComponentMulti() );
    // One listener instance is shared by all ten series controls and tells them apart by action
    // command.
    SeriesCheckMenuItemListener miListener = new SeriesCheckMenuItemListener();
    mMaxConnections.setText( "Maximum Connections" );
    mMaxConnections.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECTS] );
    mMaxConnections.setMnemonic( 'M' );
    mMaxConnections.addActionListener( miListener );
    // Keeps the toolbar toggle in step when the menu item is clicked.
    mMaxConnections.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            btnMaxConnects.setSelected( mMaxConnections.isSelected() );
          }

        } );
    mCurrentConnects.setText( "Current Connections" );
    mCurrentConnects.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.CURRENT_CONNECTS] );
    mCurrentConnects.setMnemonic( 'C' );
    mCurrentConnects.addActionListener( miListener );
    mCurrentConnects.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            btnCurrentConnects.setSelected( mCurrentConnects.isSelected() );
          }

        } );
    mMaxConnectTime.setText( "Max Connect Time" );
    mMaxConnectTime.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECT_TIME] );
    mMaxConnectTime.setMnemonic( 'X' );
    mMaxConnectTime.addActionListener( miListener );
    mMaxConnectTime.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            btnMaxConnectTime.setSelected( mMaxConnectTime.isSelected() );
          }

        } );
    mTxnPerPeriod.setText( "Txns Per Period" );
    mTxnPerPeriod.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.TXNS_PER_PERIOD] );
    mTxnPerPeriod.setMnemonic( 'P' );
    mTxnPerPeriod.addActionListener( miListener );
    mTxnPerPeriod.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            btnTxnPerPeriod.setSelected( mTxnPerPeriod.isSelected() );
          }

        } );
    mTotalTxns.setText( "Total Txn Count" );
    mTotalTxns.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.TOTAL_TXN_COUNT] );
    mTotalTxns.setMnemonic( 'T' );
    mTotalTxns.addActionListener( miListener );
    mTotalTxns.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            btnTotalTxns.setSelected( mTotalTxns.isSelected() );
          }

        } );
    menuOptions.setMnemonic( 'O' );
    menuOptions.setText( "Options" );
    mChartOptions.setMnemonic( 'C' );
    mChartOptions.setText( "Chart Options..." );
    // The same listener serves the menu item and the toolbar button, so both open the same options
    // dialog.
    ActionListener showChartOptionsListener =
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            showChartOptions();
          }

        };
    mChartOptions.addActionListener( showChartOptionsListener );
    btnChartOptions.addActionListener( showChartOptionsListener );
    btnChartOptions.setToolTipText( "Chart Options..." );
    // Shared by the menu item and the toolbar button, so both run the same component selection.
    ShowPerformanceListener perfListener = new ShowPerformanceListener();
    mPerfVitals.setMnemonic( 'P' );
    mPerfVitals.setText( "Show Perfomance Vitals..." );
    mPerfVitals.addActionListener( perfListener );
    btnPerfVitals.setToolTipText( "Show Perfomance Vitals..." );
    btnPerfVitals.addActionListener( perfListener );
    // The Show Toolbar checkbox starts selected, matching the toolbar being visible at first.
    mToolbar.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            toolBar.setVisible( mToolbar.isSelected() );
          }

        } );
    // Fixed at 27 by 27 so the toolbar toggles keep one size.
    btnMaxConnects.setMaximumSize( new Dimension( 27 , 27 ) );
    btnMaxConnects.setMinimumSize( new Dimension( 27 , 27 ) );
    btnMaxConnects.setPreferredSize( new Dimension( 27 , 27 ) );
    btnMaxConnects.setToolTipText( "Maximum Connections" );
    btnMaxConnects.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECTS] );
    btnMaxConnects.addActionListener( miListener );
    // Keeps the menu checkbox in step when the toolbar toggle is clicked.
    btnMaxConnects.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            mMaxConnections.setSelected( btnMaxConnects.isSelected() );
          }

        } );
    btnCurrentConnects.setMaximumSize( new Dimension( 27 , 27 ) );
    btnCurrentConnects.setMinimumSize( new Dimension( 27 , 27 ) );
    btnCurrentConnects.setPreferredSize( new Dimension( 27 , 27 ) );
    btnCurrentConnects.setToolTipText( "Current Connections" );
    btnCurrentConnects.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.CURRENT_CONNECTS] );
    btnCurrentConnects.addActionListener( miListener );
    btnCurrentConnects.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            mCurrentConnects.setSelected( btnCurrentConnects.isSelected() );
          }

        } );
    btnMaxConnectTime.setMaximumSize( new Dimension( 27 , 27 ) );
    btnMaxConnectTime.setMinimumSize( new Dimension( 27 , 27 ) );
    btnMaxConnectTime.setPreferredSize( new Dimension( 27 , 27 ) );
    btnMaxConnectTime.setToolTipText( "Max Connect Time" );
    btnMaxConnectTime.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECT_TIME] );
    btnMaxConnectTime.addActionListener( miListener );
    btnMaxConnectTime.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            mMaxConnectTime.setSelected( btnMaxConnectTime.isSelected() );
          }

        } );
    btnTxnPerPeriod.setMaximumSize( new Dimension( 27 , 27 ) );
    btnTxnPerPeriod.setMinimumSize( new Dimension( 27 , 27 ) );
    btnTxnPerPeriod.setPreferredSize( new Dimension( 27 , 27 ) );
    btnTxnPerPeriod.setToolTipText( "Txns Per Period" );
    btnTxnPerPeriod.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.TXNS_PER_PERIOD] );
    btnTxnPerPeriod.addActionListener( miListener );
    btnTxnPerPeriod.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            mTxnPerPeriod.setSelected( btnTxnPerPeriod.isSelected() );
          }

        } );
    btnTotalTxns.setMaximumSize( new Dimension( 27 , 27 ) );
    btnTotalTxns.setMinimumSize( new Dimension( 27 , 27 ) );
    btnTotalTxns.setPreferredSize( new Dimension( 27 , 27 ) );
    btnTotalTxns.setToolTipText( "Total Txn Count" );
    btnTotalTxns.setActionCommand( ComponentDataModel.seriesLabels[ComponentDataModel.TOTAL_TXN_COUNT] );
    btnTotalTxns.addActionListener( miListener );
    btnTotalTxns.addActionListener(
        new ActionListener() {
          public void actionPerformed(
              ActionEvent e ) {
            mTotalTxns.setSelected( btnTotalTxns.isSelected() );
          }

        } );
    // The chart fills the center and the toolbar sits above it.
    getContentPane().add( chart , BorderLayout.CENTER );
    getRootPane().setJMenuBar( menuBar );
    getContentPane().add( toolBar , BorderLayout.NORTH );
    menuBar.add( menuComponent );
    menuBar.add( menuSeries );
    menuBar.add( menuOptions );
    menuComponent.add( menuShowComp );
    menuComponent.addSeparator();
    menuComponent.add( mPerfVitals );
    menuSeries.add( mCurrentConnects );
    menuSeries.add( mMaxConnections );
    menuSeries.add( mMaxConnectTime );
    menuSeries.add( mTotalTxns );
    menuSeries.add( mTxnPerPeriod );
    menuOptions.add( mToolbar );
    menuOptions.add( mChartOptions );
    toolBar.add( btnCurrentConnects  , null );
    toolBar.add( btnMaxConnects  , null );
    toolBar.add( btnMaxConnectTime , null );
    toolBar.add( btnTotalTxns  , null );
    toolBar.add( btnTxnPerPeriod  , null);
    toolBar.addSeparator();
    toolBar.add( btnPerfVitals  , null);
    toolBar.add( btnChartOptions  , null);
    // View 0 already exists in the chart. It gets a model here so that updateComponents can cast
    // its data source, and it starts hidden like the views added later.
    ChartDataView view1 = chart.getDataView( 0 );
    ComponentDataModel cmodel = new ComponentDataModel();
    view1.setDataSource( cmodel );
    view1.setVisible( false );
    view1.setVisibleInLegend( false );
    view1.setChartType( 0 );
    chart.setAxisOrientation( 0 );
    chart.setHeaderText( holder.getContainerName() + " Component Vitals" );
    JCAxis x = chart.getChartArea().getXAxis( 0 );
    x.setTimeUnit( 60000L );
    // Uses the time base of this first empty model; updateComponents later resets it per view.
    x.setTimeBase( cmodel.getStartingDate() );
    x.setAnnotationMethod( 2 );
    chart.setXAxisTitleText( cmodel.getXAxisLabel() );
    chart.setYAxisTitleText( "" );
    chart.setYAxisNumSpacing( "" );
    JCLegend legend = chart.getLegend();
    legend.setVisible( true );
    legend.setOrientation( 0 );
    legend.setAnchor( 32 );
  }

  /**
   * Lets the user pick one component and opens its performance vitals graph with that component's
   * vitals.
   */
  private class ShowPerformanceListener
      implements ActionListener {
    public void actionPerformed(
        ActionEvent e ) {
      String selection = null;
      // Leaves out the trailing Select All item. Max with zero keeps the size at 0, not -1, when
      // the menu is still empty before the first update.
      String comps[] = new String[Math.max( 0 , menuShowComp.getMenuComponentCount() - 1 )];
      for ( int i = 0; i < comps.length; i++ ) {
        JMenuItem mi = ( JMenuItem ) menuShowComp.getMenuComponent( i );
        comps[i] = mi.getText();
      }
      // With exactly one component the dialog is skipped. With none it still opens, with an empty
      // list.
      if ( comps.length == 1 ) {
        selection = comps[0];
      } else {
        SelectDlg dlg = new SelectDlg( theFrame , "Select Component to View Performance" , comps );
        dlg.setVisible( true );
        selection = dlg.getSelection();
      }
      if ( selection != null ) {
        // The UID is the text after the last ": " in the label, for example "Orders: 17" gives
        // "17", matching how updateComponents builds labels.
        String uid = selection.substring( selection.lastIndexOf( ": " ) + 2 );
        List views = chart.getDataView();
        // Finds the view whose first vitals entry has that UID and stops at the first match.
        for ( int i = views.size() - 1; i >= 0; i-- ) {
          ChartDataModel m = ( ( ChartDataView ) views.get( i ) ).getDataSource();
          ComponentVitals vitals[] = ( ( ComponentDataModel ) m ).getComponentVitals();
          if ( vitals[0].getUID().equals( uid ) ) {
            theFrame.launchPerformanceVitalsGraph(
                vitals , sNodeName , holder.getContainerName() , holder.getUID() );
            break;
          }
        }
      }
    }

  }

  /**
   * Sets every component checkbox to the Select All state; the loop starts at length minus two to
   * skip Select All itself.
   */
  private class SelectAllCheckMenuItemListener
      implements ActionListener {
    public void actionPerformed(
        ActionEvent e ) {
      JCheckBoxMenuItem mi = ( JCheckBoxMenuItem ) e.getSource();
      boolean isSelectAll = mi.isSelected();
      Component mis[] = menuShowComp.getMenuComponents();
      for ( int i = mis.length - 2; i >= 0; i-- ) {
        JCheckBoxMenuItem checkbox = ( JCheckBoxMenuItem ) mis[i];
        if ( ( isSelectAll && !checkbox.isSelected() ) ||
            ( !isSelectAll && checkbox.isSelected() ) ) {
          // doClick is used instead of setSelected so the checkbox fires its action and
          // ComponentCheckMenuItemListener shows or hides the matching view.
          checkbox.doClick();
        }
      }
    }

  }

  /**
   * Shows or hides the data view whose first vitals entry has the UID held in the item's action
   * command, in the chart and in the legend.
   */
  private class ComponentCheckMenuItemListener
      implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
      JCheckBoxMenuItem mi = ( JCheckBoxMenuItem ) e.getSource();
      String uid = e.getActionCommand();
      List views = chart.getDataView();
      ChartDataView view;
      ComponentVitals[] cv;
      for ( int i = 0; i < views.size(); i++ ) {
        view = ( ChartDataView ) views.get( i );
        cv = ( ( ComponentDataModel ) view.getDataSource()).getComponentVitals();
        if ( cv[0].getUID().equals( uid ) ) {
          view.setVisible( mi.isSelected() );
          view.setVisibleInLegend( mi.isSelected() );
          break;
        }
      }
    }

  }

  /**
   * Maps the action command back to a series constant from ComponentDataModel and applies the
   * button's selected state; commands matching no series are ignored.
   */
  private class SeriesCheckMenuItemListener
      implements ActionListener {
    public void actionPerformed(
        ActionEvent e ) {
      AbstractButton b = ( AbstractButton ) e.getSource();
      String cmd = e.getActionCommand();
      if ( cmd.equals( ComponentDataModel.seriesLabels[ComponentDataModel.CURRENT_CONNECTS] ) ) {
        setSeriesVisible( ComponentDataModel.CURRENT_CONNECTS , b.isSelected() );
      } else if ( cmd.equals( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECTS] ) ) {
        setSeriesVisible( ComponentDataModel.MAX_CONNECTS , b.isSelected() );
      } else if ( cmd.equals( ComponentDataModel.seriesLabels[ComponentDataModel.MAX_CONNECT_TIME] ) ) {
        setSeriesVisible( ComponentDataModel.MAX_CONNECT_TIME , b.isSelected() );
      } else if ( cmd.equals( ComponentDataModel.seriesLabels[ComponentDataModel.TOTAL_TXN_COUNT] ) ) {
        setSeriesVisible( ComponentDataModel.TOTAL_TXN_COUNT , b.isSelected() );
      } else if ( cmd.equals( ComponentDataModel.seriesLabels[ComponentDataModel.TXNS_PER_PERIOD] ) ) {
        setSeriesVisible( ComponentDataModel.TXNS_PER_PERIOD , b.isSelected() );
      }
    }

  }

}
