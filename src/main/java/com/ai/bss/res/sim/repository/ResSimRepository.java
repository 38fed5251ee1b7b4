/*
 * Spring Data repository for SIM cards. It inherits the standard CRUD and Specification queries
 * and adds lookups and deletes by one id or a list, a bulk JPQL delete and a bulk status update.
 * The two @Query methods run as bulk statements, so they change rows without touching entities
 * already loaded in the persistence context.
 */
package com.ai.bss.res.sim.repository;

import com.ai.bss.res.sim.model.SimResInstance;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ResSimRepository extends JpaRepository<SimResInstance, Long>, JpaSpecificationExecutor<SimResInstance> {
    SimResInstance findByResInsId(Long resInsId);

    /**
     * Derived IN query: ids with no row are simply absent from the result, and since no ORDER BY
     * is added, the order need not follow the list.
     */
    List<SimResInstance> findAllByResInsIdIn(List<Long> resInsIds);

    void deleteByResInsId(Long resInsId);

    /**
     * One delete statement for every listed id; ids with no row affect nothing and the method
     * returns nothing.
     */
    @Modifying
    @Query("delete from SimResInstance s where s.resInsId in :resInsIds")
    void deleteBatch(@Param("resInsIds") List<Long> resInsIds);

    //修改一条卡状态，自带事务
    @Transactional
    @Modifying
    @Query("update SimResInstance s set s.simStatus = :simStatus, s.activeDate = :activeDate where s.resInsId = :resInsId")
    void modifyResStatus(@Param("simStatus") String simStatus, @Param("activeDate") Date activeDate, @Param("resInsId") Long resInsId);
}
